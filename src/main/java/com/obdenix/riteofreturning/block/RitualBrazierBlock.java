/*
 * Container block for rituals: each placed block gets a RitualBrazierBlockEntity that holds its
 * items. Using it with the main hand on the server opens that block entity's menu and sends the
 * block position along with the open request. When the block is replaced by a different block, the
 * stored items drop into the world first.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class RitualBrazierBlock extends Block implements EntityBlock {
    /**
     * Six stacked boxes in 1/16-block units: a foot, a base, a narrow stem and three wider layers
     * up to the full block height, forming a bowl top.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(4, 0, 4, 12, 1, 12),
            Block.m_49796_(3, 1, 3, 13, 3, 13),
            Block.m_49796_(4, 3, 4, 12, 10, 12),
            Block.m_49796_(2, 10, 2, 14, 12, 14),
            Block.m_49796_(1, 12, 1, 15, 14, 15),
            Block.m_49796_(1, 14, 1, 15, 16, 15)
    );

    public RitualBrazierBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    /**
     * This one combined shape is returned for every state and position.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new RitualBrazierBlockEntity(pos, state); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main hand is handled, so one click never opens the screen twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The menu opens only when the block entity at this position really is a brazier;
        // otherwise the use passes.
        if (level.m_7702_(pos) instanceof RitualBrazierBlockEntity brazier && player instanceof ServerPlayer serverPlayer) {
            // The position is written into the extra data sent with the open request, so the
            // receiving side can read back which brazier was opened.
            NetworkHooks.openScreen(serverPlayer, brazier, buffer -> buffer.m_130064_(pos));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Items drop only when the block type changes; a state change that keeps the same block
        // keeps the contents. Containers.m_19002_ needs the brazier to act as a Container.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof RitualBrazierBlockEntity brazier) Containers.m_19002_(level, pos, brazier);
            super.m_6810_(state, level, pos, newState, movedByPiston);
        } else {
            super.m_6810_(state, level, pos, newState, movedByPiston);
        }
    }
}
