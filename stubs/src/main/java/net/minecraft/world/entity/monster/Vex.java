// Stand-in for Minecraft's Vex, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        // Vexes fly: no gravity, so the move control steers them in 3D.
        this.m_20242_(true);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_34040_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 14.0D).m_22268_(Attributes.f_22281_, 4.0D);
    }

    @Override
    protected void m_8099_() {
        addHostileGoals(1.0D);
    }
}
