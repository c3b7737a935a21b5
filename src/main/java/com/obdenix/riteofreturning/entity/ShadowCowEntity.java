/*
 * A cow subtype that takes its attributes from ShadowPassiveAttributes and its spawn check from
 * ShadowPassiveSpawnRules, and that passes itself to ShadowBiomeVisibilityHelper after every
 * inherited m_8107_ step.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowCowEntity extends Cow {
    public ShadowCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        return ShadowPassiveAttributes.create();
    }

    public static boolean canSpawn(EntityType<ShadowCowEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return ShadowPassiveSpawnRules.canSpawn(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        // The inherited step runs first, so the visibility helper acts on whatever state that step
        // leaves behind on the same call.
        super.m_8107_();
        ShadowBiomeVisibilityHelper.tickShadowVisibility(this);
    }
}
