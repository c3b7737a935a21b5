/*
 * Soulfire form of the shared wyvern base: it only passes construction through and reports the
 * SOULFIRE variant.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class SoulfireWyvernEntity extends BaseWyvernEntity {

    public SoulfireWyvernEntity(EntityType<? extends Monster> type,
                                Level level) {
        super(type, level);
    }

    @Override
    public Variant getVariant() {
        return Variant.SOULFIRE;
    }
}
