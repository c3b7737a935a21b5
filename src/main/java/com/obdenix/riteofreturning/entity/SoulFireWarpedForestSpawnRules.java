/*
 * Holds spawn predicates that confine the soul-fire mobs to the warped forest biome and to spots
 * above a sturdy upward face. Each public predicate routes to one of two private checks. The
 * hostile check also refuses peaceful difficulty, while the passive check does not. The phantom
 * and phoenix predicates add a random roll after the base test. The type and spawn-type parameters
 * only fit the spawn predicate signature and are never read.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;

public class SoulFireWarpedForestSpawnRules {
    /**
     * A biome registry key built from the warped_forest location. Both the direct and the fallback
     * comparison below use it.
     */
    public static final ResourceKey<Biome> WARPED_FOREST = ResourceKey.m_135785_(
            Registries.f_256952_,
            new ResourceLocation("minecraft", "warped_forest")
    );

    /**
     * A holder that matches the key through m_203565_ passes first. Otherwise the holder's own
     * key, if present, is compared by location alone, and a holder with no key yields false.
     */
    public static boolean isWarpedForest(ServerLevelAccessor level, BlockPos pos) {
        Holder<Biome> biome = level.m_204166_(pos);
        return biome.m_203565_(WARPED_FOREST)
                || biome.m_203543_().map(key -> key.m_135782_().equals(WARPED_FOREST.m_135782_())).orElse(false);
    }

    /**
     * Requires the upward face of the block directly below pos to be sturdy, so a position above
     * air fails.
     */
    private static boolean hasGround(ServerLevelAccessor level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    /**
     * The biome is tested first, so the difficulty and block lookups are skipped outside the
     * warped forest. On peaceful this always returns false.
     */
    private static boolean canWarpedHostileSpawn(ServerLevelAccessor level, BlockPos pos) {
        return isWarpedForest(level, pos)
                && level.m_46791_() != Difficulty.PEACEFUL
                && hasGround(level, pos);
    }

    /**
     * The same as the hostile check without the difficulty test, so passive variants can still
     * spawn on peaceful.
     */
    private static boolean canWarpedPassiveSpawn(ServerLevelAccessor level, BlockPos pos) {
        return isWarpedForest(level, pos) && hasGround(level, pos);
    }

    public static boolean canSoulFireBlazeSpawn(EntityType<SoulFireBlazeEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedHostileSpawn(level, pos);
    }

    public static boolean canSoulFireCowSpawn(EntityType<SoulFireCowEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedPassiveSpawn(level, pos);
    }

    public static boolean canSoulFireSheepSpawn(EntityType<SoulFireSheepEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedPassiveSpawn(level, pos);
    }

    public static boolean canSoulFirePigSpawn(EntityType<SoulFirePigEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedPassiveSpawn(level, pos);
    }

    public static boolean canSoulFireChickenSpawn(EntityType<SoulFireChickenEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedPassiveSpawn(level, pos);
    }

    /**
     * The wolf uses the passive rule here, which has no light condition, unlike the light-above-8
     * rule in SoulFireWolfEntity.
     */
    public static boolean canSoulFireWolfSpawn(EntityType<SoulFireWolfEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedPassiveSpawn(level, pos);
    }

    public static boolean canSoulFireZombieSpawn(EntityType<SoulFireZombieEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedHostileSpawn(level, pos);
    }

    public static boolean canSoulFireSkeletonSpawn(EntityType<SoulFireSkeletonEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedHostileSpawn(level, pos);
    }

    public static boolean canSoulFireCreeperSpawn(EntityType<SoulFireCreeperEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedHostileSpawn(level, pos);
    }

    /**
     * The 1-in-10 roll comes after the base check, so the random is only drawn for otherwise valid
     * positions. This is separate from the roll in SoulFirePhantomEntity.canSpawn.
     */
    public static boolean canSoulFirePhantomSpawn(EntityType<SoulFirePhantomEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedHostileSpawn(level, pos) && random.m_188503_(10) == 0;
    }

    /**
     * m_188503_(90) == 0 passes 1 in 90, about 1.1%, of the attempts that pass the base check.
     */
    public static boolean canSoulfirePhoenixSpawn(EntityType<SoulfirePhoenixEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return canWarpedHostileSpawn(level, pos) && random.m_188503_(90) == 0;
    }
}
