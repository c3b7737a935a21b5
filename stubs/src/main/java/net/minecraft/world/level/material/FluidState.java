// Stand-in for Minecraft's FluidState, written from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public boolean m_76178_() { return type == Fluids.f_76191_; }
    public boolean m_76170_() { return !m_76178_() && amount == 8; }

    // is(TagKey)
    public boolean m_205070_(TagKey<Fluid> tag) {
        return tag.contains(type);
    }
}
