// Stand-in for Minecraft's Cow, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Has no bucket milking, unlike Minecraft's cow.
 */
public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_28307_() {
        return Animal.m_21552_().m_22268_(Attributes.f_22276_, 10.0D).m_22268_(Attributes.f_22279_, 0.2D);
    }
}
