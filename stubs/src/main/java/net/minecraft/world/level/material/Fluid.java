// Stand-in for Minecraft's Fluid, written from the mod's calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
    private FluidState defaultState;

    // defaultFluidState
    public final FluidState m_76145_() {
        // Every fluid gets amount 8 here, the empty one included; Minecraft's empty fluid state
        // has amount 0.
        if (defaultState == null) defaultState = new FluidState(this, 8);
        return defaultState;
    }
}
