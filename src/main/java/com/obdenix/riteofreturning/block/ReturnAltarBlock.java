/*
 * Defines the return altar block, which has a LIT block-state flag and a ReturnAltarBlockEntity
 * that holds the offerings. A main-hand use on the server opens the block entity's own menu. It
 * sends the position and then the ritual id found near the altar. When the block is replaced by a
 * different block, the entity's contents are dropped into the world before the usual removal runs.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.menu.RitualAltarOfferingMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class ReturnAltarBlock extends Block implements EntityBlock {
    /**
     * True while the altar holds any offering; the block entity sets it on every slot write.
     */
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");

    public ReturnAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LIT starts false, so a freshly placed altar shows as unlit until its block entity writes
        // an offering.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this, LIT would not be part of the block's states, and neither the constructor
        // nor the block entity could set it.
        builder.m_61104_(LIT);
    }

    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ReturnAltarBlockEntity(pos, state); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Both checks must hold. With no altar entity at the position, or with a player that is
        // not a server player, the use passes.
        if (level.m_7702_(pos) instanceof ReturnAltarBlockEntity altar && player instanceof ServerPlayer serverPlayer) {
            // The menu reads the position first, then the ritual id of the nearest brazier.
            int ritualId = RitualAltarOfferingMenu.findSelectedRitualIdNear(level, pos);
            // Here the altar entity itself is the MenuProvider, unlike the Hollow Bargains altar,
            // which builds one on the spot. The ritual id is looked up before the screen opens.
            NetworkHooks.openScreen(serverPlayer, altar, buffer -> {
                buffer.m_130064_(pos);
                buffer.m_130130_(ritualId);
            });
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A LIT change keeps the same block, so the offerings stay in place.
        if (!state.m_60713_(newState.m_60734_())) {
            // The items are dropped before super runs, while the block entity can still be read.
            if (level.m_7702_(pos) instanceof ReturnAltarBlockEntity altar) Containers.m_19002_(level, pos, altar);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
