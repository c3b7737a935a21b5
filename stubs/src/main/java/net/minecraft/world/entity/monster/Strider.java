// Stand-in for Minecraft's Strider, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Strider extends Animal {
    public Strider(EntityType<? extends Strider> type, Level level) {
        super(type, level);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_33937_() {
        return Animal.m_21552_().m_22268_(Attributes.f_22279_, 0.175D).m_22268_(Attributes.f_22277_, 16.0D);
    }

    // Striders walk on lava without burning.
    @Override
    public boolean m_5825_() {
        return true;
    }
}
