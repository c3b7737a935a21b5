/*
 * Opens the Hollow Bargains menu when a player uses the altar block with the main hand. The client
 * answers SUCCESS and does nothing more. The server builds a one-off MenuProvider whose menu is
 * tied only to the clicked position, then sends that position so both sides build the menu for the
 * same block. Off-hand uses and players that are not server players fall through with PASS.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.menu.HollowBargainsMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class AltarOfHollowBargainsBlock extends Block {
    public AltarOfHollowBargainsBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Use is tried once per hand, so ignoring the off hand means one click opens the menu only
        // once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // On the client, SUCCESS ends the interaction there; the server alone opens the screen.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer) {
            // The altar has no block entity, so the menu only needs its position.
            MenuProvider provider = new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237113_("Altar of Hollow Bargains");
                }

                @Override
                public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player menuPlayer) {
                    return new HollowBargainsMenu(windowId, playerInventory, pos);
                }
            };
            // The position is the only extra data, and the client-side menu must read back exactly
            // what this lambda writes.
            NetworkHooks.openScreen(serverPlayer, provider, buffer -> buffer.m_130064_(pos));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
