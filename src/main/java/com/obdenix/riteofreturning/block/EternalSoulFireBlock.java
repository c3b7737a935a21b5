/*
 * Soul fire variant whose placement check always passes, whose neighbour updates return it
 * unchanged and whose random tick does nothing, so it stays put. It also reports itself as
 * replaceable and sets any entity inside it alight while dealing damage.
 */
package com.obdenix.riteofreturning.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoulFireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

// Soul fire that survives anywhere, ignores neighbour updates and never burns out.
public class EternalSoulFireBlock extends SoulFireBlock {
    public EternalSoulFireBlock(BlockBehaviour.Properties properties) { super(properties); }
    /**
     * Returning true lets it stand on any block or on air.
     */
    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }
    /**
     * Returning the same state means a neighbour change, such as losing the block beneath, never
     * turns it into air.
     */
    @Override public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return state; }
    /**
     * An empty random tick removes vanilla fire's spreading and burn-out logic.
     */
    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }
    /**
     * Always replaceable, so placing any block into this space overwrites the fire.
     */
    @Override public boolean m_6864_(BlockState state, BlockPlaceContext useContext) { return true; }
    @Override public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Runs on each call while the entity is inside the fire: 8 seconds of burning plus 2.0
        // damage from the level's damage sources.
        entity.m_20254_(8);
        entity.m_6469_(level.m_269111_().m_269387_(), 2.0F);
    }
}
