/*
 * A Pig subclass that shares the passive shadow creatures' attributes and their swamp-only spawn
 * rule. After each parent m_8107_ call it passes itself to
 * ShadowBiomeVisibilityHelper.tickShadowVisibility.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowPigEntity extends Pig {

    public ShadowPigEntity(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_29503_() {
        return ShadowPassiveAttributes.create();
    }

    public static boolean canSpawn(
            EntityType<ShadowPigEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        return ShadowPassiveSpawnRules.canSpawn(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs after super, so it works on the state the parent update left behind.
        ShadowBiomeVisibilityHelper.tickShadowVisibility(this);
    }
}
