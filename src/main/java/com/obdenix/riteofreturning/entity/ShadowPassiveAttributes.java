package com.obdenix.riteofreturning.entity;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Shared stats for the shadow passive animals. One builder serves every base animal, so it also
 * carries the flying, attack and jump values that parrots, cats and horses read.
 */
public class ShadowPassiveAttributes {
    /**
     * Every base animal gets these same five values. A new value added here reaches all of them at
     * once.
     */
    public static AttributeSupplier.Builder create() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22280_, 0.4D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22288_, 0.7D);
    }
}
