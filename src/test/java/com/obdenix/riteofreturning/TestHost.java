package com.obdenix.riteofreturning;

import java.nio.file.Path;

import host.Host;
import net.minecraftforge.api.distmarker.Dist;

/** The one host a test run boots: an integrated client and server, in the test's working folder. */
public final class TestHost {
    private TestHost() {
    }

    public static Host boot() {
        return Host.boot(Dist.CLIENT, Path.of("").toAbsolutePath());
    }
}
