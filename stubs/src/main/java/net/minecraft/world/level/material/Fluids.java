// Stand-in for Minecraft's Fluids, written from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid() { });
    /**
     * Bare fluids without behaviour, unlike Minecraft's water and lava.
     */
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid() { });
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid() { });

    private static <T extends Fluid> T register(String id, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, id, fluid);
    }
}
