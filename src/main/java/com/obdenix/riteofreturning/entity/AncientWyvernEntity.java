/*
 * Provides the ancient wyvern variant: construction passes straight to the base class, and
 * getVariant always reports Variant.ANCIENT.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class AncientWyvernEntity extends BaseWyvernEntity {
    public AncientWyvernEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public Variant getVariant() {
        return Variant.ANCIENT;
    }
}
