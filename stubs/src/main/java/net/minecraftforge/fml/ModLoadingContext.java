// Stand-in for Forge's ModLoadingContext, written from the mod's calls. The host sets the active mod.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId = "minecraft";
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, net.minecraftforge.common.ForgeConfigSpec spec) {
        // Only appends to this list; Forge adds the config to the active mod's container.
        configs.add(new ModConfig(type, spec, activeModId));
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
