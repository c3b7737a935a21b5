/*
 * Checks that CommonConfig reads values from a TOML file under a temporary game directory, keeps
 * defaults for keys the file leaves out, and replaces an out-of-range value with its default,
 * writing that default back to the file.
 */
package com.obdenix.riteofreturning.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.obdenix.riteofreturning.TestHost;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonConfigTest {
    @Test
    void valuesComeFromTheTomlAndFallBackToDefaults(@TempDir Path gameDir) throws Exception {
        Host host = TestHost.boot();
        Path file = gameDir.resolve("config/riteofreturning-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[hearts]\nstartingMaxHealth = 30.0\nheartLossPerDeath = 99.0\n[ritual]\naltarDistance = 6\n");
        try {
            Host.loadConfigs(gameDir);

            assertEquals(30.0, CommonConfig.startingMaxHealth());
            assertEquals(6, CommonConfig.altarDistance());
            // leaveRadius is not in the file yet follows altarDistance, so 6 becomes 6.0; the next
            // two values are plain defaults.
            assertEquals(6.0, CommonConfig.leaveRadius());
            assertEquals(40.0, CommonConfig.maxMortalHealthCap());
            assertEquals(3600, CommonConfig.ritualDurationTicks());
            // 99.0 is above the 20.0 maximum, so the default is used and written back.
            assertEquals(2.0, CommonConfig.heartLossPerDeath());
            assertTrue(Files.readString(file).contains("heartLossPerDeath = 2.0"));
        } finally {
            // Reloading from the host's own directory keeps the temporary values out of later
            // tests.
            Host.loadConfigs(host.gameDir);
        }
    }
}
