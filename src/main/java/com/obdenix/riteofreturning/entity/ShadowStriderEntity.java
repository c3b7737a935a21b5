/*
 * A Strider subtype whose attribute builder and spawn check both hand off to the shared
 * ShadowPassiveAttributes and ShadowPassiveSpawnRules helpers. Its m_8107_ override runs the
 * parent logic first and then passes the entity to ShadowBiomeVisibilityHelper.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowStriderEntity extends Strider {

    public ShadowStriderEntity(EntityType<? extends Strider> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_33937_() {
        return ShadowPassiveAttributes.create();
    }

    public static boolean canSpawn(EntityType<ShadowStriderEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {
        // All five arguments go through unchanged, so this type spawns under exactly the rules the
        // shadow tadpole uses.
        return ShadowPassiveSpawnRules.canSpawn(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs after super.m_8107_, so the helper sees the entity as the inherited logic of the
        // same call left it.
        ShadowBiomeVisibilityHelper.tickShadowVisibility(this);
    }
}
