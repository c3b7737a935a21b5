/*
 * Defines the spider hive block, which owns a SpiderHiveBlockEntity, ticks it only on the server
 * and opens its menu on main-hand use. Each tick is handed to SpiderHiveBlockEntity.serverTick.
 * The screen opens with the hive as MenuProvider and only the position as extra data. When the
 * block gives way to a different block, the hive drops its own contents before removal continues.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.blockentity.SpiderHiveBlockEntity;
import com.obdenix.riteofreturning.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class SpiderHiveBlock extends Block implements EntityBlock {
    public SpiderHiveBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SpiderHiveBlockEntity(pos, state); }

    /**
     * The hive only ticks on the server, where it manages its workers and storage.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null means no ticker on the client and none for any type other than the
        // hive's. So the cast below only ever receives a SpiderHiveBlockEntity.
        if (level.f_46443_ || type != ModBlockEntities.SPIDER_HIVE.get()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> SpiderHiveBlockEntity.serverTick(tickLevel, pos, tickState, (SpiderHiveBlockEntity) blockEntity);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // With no hive entity at the position, or with a player that is not a server player, the
        // use passes.
        if (level.m_7702_(pos) instanceof SpiderHiveBlockEntity hive && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, hive, buffer -> buffer.m_130064_(pos));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to another block drops the contents; a new state of the same block keeps
        // them.
        if (!state.m_60713_(newState.m_60734_())) {
            // The hive empties itself through its own dropContents rather than Containers, so the
            // block entity decides what falls out.
            if (level.m_7702_(pos) instanceof SpiderHiveBlockEntity hive) hive.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
