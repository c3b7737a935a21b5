/*
 * Sapling grown by whatever tree grower it is built with, whose valid soil is widened to two
 * vanilla blocks and the mod's shadow grass. Blocks the parent sapling already accepts stay valid.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SoulSaplingBlock extends SaplingBlock {
    public SoulSaplingBlock(AbstractTreeGrower treeGrower, BlockBehaviour.Properties properties) {
        super(treeGrower, properties);
    }

    /**
     * The extra soil blocks are checked first; if none match, the parent's own soil rule decides,
     * so vanilla soils remain allowed.
     */
    @Override protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60713_(Blocks.f_50690_) || state.m_60713_(Blocks.f_50135_) || state.m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get()) || super.m_6266_(state, level, pos);
    }
}
