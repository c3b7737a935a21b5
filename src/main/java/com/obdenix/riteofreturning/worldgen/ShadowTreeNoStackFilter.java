/*
 * Placement filter that stops shadow trees from growing into or on top of each other, by rejecting
 * a position when a shadow log or leaves block already sits in a box around it. The box's
 * half-width comes from the radius field in the codec, and the registered modifier type links back
 * to this filter.
 */
package com.obdenix.riteofreturning.worldgen;

import com.mojang.serialization.Codec;
import com.obdenix.riteofreturning.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

public class ShadowTreeNoStackFilter extends PlacementFilter {
    public static final Codec<ShadowTreeNoStackFilter> CODEC = Codec.INT.fieldOf("radius")
            .xmap(ShadowTreeNoStackFilter::new, filter -> filter.radius)
            .codec();

    private final int radius;

    public ShadowTreeNoStackFilter(int radius) {
        this.radius = radius;
    }

    // Rejects the position if any shadow log or leaves already sit nearby
    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        // Scans a square of 2*radius+1 columns per side, from 2 below to 10 above the position;
        // radius 2 means 25 columns of 13 blocks, 325 reads, and the first match ends the scan. A
        // negative radius skips the loop and always passes.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -2; dy <= 10; dy++) {
                    BlockState state = context.m_191831_().m_8055_(pos.m_7918_(dx, dy, dz));
                    if (state.m_60713_(ModBlocks.SHADOW_LOG.get()) || state.m_60713_(ModBlocks.SHADOW_LEAVES.get())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return ModPlacementModifiers.SHADOW_TREE_NO_STACK.get();
    }
}
