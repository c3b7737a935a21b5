/*
 * A slotless menu tied to an altar position, where two button ids buy a randomly rolled bargain
 * ability into ability slot 3 or 4 for a configured number of souls. The buffer constructor reads
 * the altar position and delegates to the position constructor. Button clicks route to rollToSlot,
 * which checks the player, deducts souls only after the ability is stored, then plays a sound and
 * reports the result in chat. The menu stays valid only while the altar block remains and the
 * player is close to it.
 */
package com.obdenix.riteofreturning.menu;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModMenus;
import com.obdenix.riteofreturning.state.AccursedAbilityState;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class HollowBargainsMenu extends AbstractContainerMenu {
    public static final int BUTTON_ROLL_R = 1;
    public static final int BUTTON_ROLL_F = 2;

    private final BlockPos altarPos;

    public HollowBargainsMenu(int windowId, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(windowId, playerInventory, buffer.m_130135_());
    }

    public HollowBargainsMenu(int windowId, Inventory playerInventory, BlockPos altarPos) {
        super(ModMenus.HOLLOW_BARGAINS.get(), windowId);
        this.altarPos = altarPos;
    }

    /**
     * Returning true marks a known button id as handled. Any other id falls through to the
     * superclass.
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        // Ability slot 3 is bound to R, slot 4 to F.
        if (id == BUTTON_ROLL_R) {
            rollToSlot(player, 3);
            return true;
        }

        if (id == BUTTON_ROLL_F) {
            rollToSlot(player, 4);
            return true;
        }

        return super.m_6366_(player, id);
    }

    /**
     * Checks run in a fixed order: server player, server level, Accursed, empty target slot,
     * enough souls. The first two fail silently; each later check sends the player a message and
     * stops. The message names F for slot 4 and R otherwise.
     */
    private void rollToSlot(Player player, int slot) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (!PlayerCurseState.isAccursed(serverPlayer)) {
            serverPlayer.m_5661_(
                    Component.m_237113_("The altar is silent. Only the Accursed may bargain with death.")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    true
            );
            return;
        }

        if (AccursedAbilityState.hasSlot(serverPlayer, slot)) {
            serverPlayer.m_5661_(
                    Component.m_237113_((slot == 4 ? "F" : "R") + " already has an ability. Use it first.")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    true
            );
            return;
        }

        int bargainCost = CommonConfig.altarOfHollowBargainsCost();

        if (SoulCounterState.getSouls(serverPlayer) < bargainCost) {
            serverPlayer.m_5661_(
                    Component.m_237113_("The altar demands " + bargainCost + " souls.")
                            .m_130940_(ChatFormatting.DARK_RED),
                    true
            );
            return;
        }

        // The roll happens before the slot is filled. If addToSlot refuses, the rolled bargain is
        // dropped and no souls are taken.
        String bargain = AccursedAbilityState.rollBargain(serverPlayer);

        if (!AccursedAbilityState.addToSlot(serverPlayer, slot, bargain)) {
            return;
        }

        // Souls are removed only after the ability is stored, so a failed add costs nothing.
        SoulCounterState.removeSouls(serverPlayer, bargainCost);

        level.m_5594_(
                null,
                altarPos,
                SoundEvents.f_12404_,
                SoundSource.BLOCKS,
                0.9F,
                0.55F
        );

        // Two chat lines follow: the traded cost with the bargain's display name, then its
        // description in gray.
        serverPlayer.m_213846_(
                Component.m_237113_("You traded " + bargainCost + " souls for "
                        + AccursedAbilityState.getDisplayName(bargain) + ".")
        );

        serverPlayer.m_213846_(
                Component.m_237113_(AccursedAbilityState.getDescription(bargain))
                        .m_130940_(ChatFormatting.GRAY)
        );
    }

    /**
     * Valid only while the block at altarPos is still the altar and the player's distance value to
     * the block centre, with each coordinate offset by 0.5, is at most 64.0.
     */
    @Override
    public boolean m_6875_(Player player) {
        return player.m_9236_().m_8055_(altarPos).m_60713_(ModBlocks.ALTAR_OF_HOLLOW_BARGAINS.get())
                && player.m_20275_(
                altarPos.m_123341_() + 0.5D,
                altarPos.m_123342_() + 0.5D,
                altarPos.m_123343_() + 0.5D
        ) <= 64.0D;
    }

    /**
     * The menu adds no slots, so shift-click always yields an empty stack.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
