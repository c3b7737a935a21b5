// Stand-in for Forge's ModConfig, written from the mod's calls.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    /** Forge names a mod's config file after the mod and the config type. */
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase() + ".toml";
    }

    /** Loads this config from the game folder's config directory, as Forge does for COMMON. */
    public void load(Path gameDir) {
        spec.load(gameDir.resolve("config").resolve(getFileName()));
    }

    /**
     * Forge also has CLIENT and SERVER.
     */
    public enum Type {
        COMMON
    }
}
