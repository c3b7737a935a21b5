/*
 * Decorative block with a tapering outline instead of a full cube.
 */
package com.obdenix.riteofreturning.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RitualTipBlock extends Block {
    /**
     * Three stacked boxes in 1/16-block units: 12 wide and 4 tall, then 8 wide, then 4 wide,
     * reaching 12/16 of the block height and leaving the top quarter empty.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2, 0, 2, 14, 4, 14),
            Block.m_49796_(4, 4, 4, 12, 8, 12),
            Block.m_49796_(6, 8, 6, 10, 12, 10)
    );

    public RitualTipBlock(BlockBehaviour.Properties properties) { super(properties); }
    /**
     * The same shape is returned for every state.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
}
