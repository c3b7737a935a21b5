// Stand-in for Minecraft's FlowingFluid, written from the mod's calls.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    // getSource(falling): the full state of this fluid
    public FluidState m_76068_(boolean falling) {
        // The falling flag is ignored here; Minecraft sets the state's FALLING property from it.
        return m_76145_();
    }
}
