/*
 * A mule subtype that takes its attributes and spawning rule from the shared passive shadow
 * helpers and hands itself to ShadowBiomeVisibilityHelper after the inherited m_8107_ step.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.horse.Mule;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowMuleEntity extends Mule {
    public ShadowMuleEntity(EntityType<? extends Mule> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return ShadowPassiveAttributes.create(); }
    public static boolean canSpawn(EntityType<ShadowMuleEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) { return ShadowPassiveSpawnRules.canSpawn(type, level, spawnType, pos, random); }
    /**
     * Parent behaviour first, then the visibility helper, so the helper acts on this call's
     * updated state.
     */
    @Override public void m_8107_() { super.m_8107_(); ShadowBiomeVisibilityHelper.tickShadowVisibility(this); }
}
