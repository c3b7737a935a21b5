/*
 * A spawn predicate shared by the passive shadow animals. The only test is whether the biome at
 * pos is ModBiomes.SHADOW_SWAMP; type, spawnType and random are not read, so spawn reason and
 * chance have no effect.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;

public class ShadowPassiveSpawnRules {

    public static boolean canSpawn(
            EntityType<?> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        Holder<Biome> biome = level.m_204166_(pos);
        return biome.m_203565_(ModBiomes.SHADOW_SWAMP);
    }
}
