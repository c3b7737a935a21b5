package com.obdenix.riteofreturning.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Shadow-variant wyvern. All behavior is inherited; only the variant differs.
 */
public class ShadowWyvernEntity extends BaseWyvernEntity {

    /**
     * Adds nothing beyond the variant; all behavior comes from the base wyvern.
     */
    public ShadowWyvernEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public Variant getVariant() {
        return Variant.SHADOW;
    }
}
