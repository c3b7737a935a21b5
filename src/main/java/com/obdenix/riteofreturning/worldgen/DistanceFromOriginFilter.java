/*
 * Placement filter that keeps only positions whose horizontal distance from the world origin is at
 * least the min_distance value read by its codec; the registered modifier type links the codec
 * back to this filter.
 */
package com.obdenix.riteofreturning.worldgen;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

public class DistanceFromOriginFilter extends PlacementFilter {
    public static final Codec<DistanceFromOriginFilter> CODEC = Codec.INT.fieldOf("min_distance")
            .xmap(DistanceFromOriginFilter::new, filter -> filter.minDistance)
            .codec();

    private final int minDistance;

    public DistanceFromOriginFilter(int minDistance) {
        this.minDistance = minDistance;
    }

    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        long x = pos.m_123341_();
        long z = pos.m_123343_();
        // Squared values are compared in long to skip the square root and avoid int overflow; with
        // a minimum of 100, x=60 and z=80 give 10000 and pass.
        long minSquared = (long) minDistance * minDistance;
        return x * x + z * z >= minSquared;
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return ModPlacementModifiers.DISTANCE_FROM_ORIGIN.get();
    }
}
