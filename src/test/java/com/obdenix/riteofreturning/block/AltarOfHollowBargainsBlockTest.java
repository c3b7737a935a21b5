/*
 * Tests the Hollow Bargains altar end to end through the test host. A helper puts an opped player
 * at the altar as a mortal with a chosen soul count and empty slots 3 and 4. It then places the
 * altar and uses it, so the menu is open. One test rolls the R button with a fixed seed and casts
 * the result with the R key. The other goes through the refusals for too few souls, an occupied F
 * slot and a player who is not accursed.
 */
package com.obdenix.riteofreturning.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.menu.HollowBargainsMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.state.AccursedAbilityState;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class AltarOfHollowBargainsBlockTest {
    /**
     * The helper teleports the player to x 8100.5, z 101.5, the centre of the block just south of
     * the altar and within reach of it.
     */
    private static final BlockPos ALTAR = new BlockPos(8100, 64, 100);

    private static ServerPlayer bargainer(Host host, ServerPlayer player, int souls) {
        host.op(player);
        player.m_6021_(8100.5, 64, 101.5);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Setting the form to mortal and clearing slots 3 and 4 gives each test the same starting
        // point, whatever an earlier test left.
        host.runCommand(player, "ror form set mortal");
        host.runCommand(player, "ror souls set " + souls);
        AccursedAbilityState.clearSlot(player, 3);
        AccursedAbilityState.clearSlot(player, 4);
        host.overworld().m_46597_(ALTAR, ModBlocks.ALTAR_OF_HOLLOW_BARGAINS.get().m_49966_());
        // Using the placed altar with an empty main hand opens the HollowBargainsMenu, which the
        // button clicks need.
        host.useItemOn(player, InteractionHand.MAIN_HAND, ALTAR, Direction.UP);
        return player;
    }

    private static boolean told(ServerPlayer player, String text) {
        return player.sentMessages.stream().anyMatch(m -> m.getString().contains(text));
    }

    @Test
    void rolledBargainIsCastWithTheRKey() {
        Host host = TestHost.boot();
        int cost = CommonConfig.altarOfHollowBargainsCost();
        // Starting at cost + 40 souls means a correctly charged roll leaves exactly 40.
        ServerPlayer player = bargainer(host, host.joinClient("hive"), cost + 40);
        assertInstanceOf(HollowBargainsMenu.class, player.f_36096_);

        player.m_217043_().m_188584_(0L); // the first roll of this seed is Soul Vigor
        host.clickMenuButton(player, HollowBargainsMenu.BUTTON_ROLL_R);
        assertEquals(AccursedAbilityState.SOUL_VIGOR, AccursedAbilityState.getSlot(player, 3));
        // Rolling takes exactly the cost, so cost + 40 - cost leaves 40.
        assertEquals(40, SoulCounterState.getSouls(player));

        // Effects are cleared before the key press, so the effect found afterwards can only come
        // from casting slot 3.
        player.m_21219_();
        Minecraft.m_91087_().pressKey(InputConstants.KEY_R);
        assertTrue(player.m_21023_(MobEffects.f_19600_));
        // Casting uses the ability up, so slot 3 is empty again.
        assertFalse(AccursedAbilityState.hasSlot(player, 3));
        // Closing the menu, ending the accursed life and clearing effects mean that later tests on
        // the same host start without them.
        player.m_6915_();
        PlayerCurseState.cleanseAccursedLife(player);
        player.m_21219_();
    }

    @Test
    void refusalsAndTheFSlot() {
        Host host = TestHost.boot();
        int cost = CommonConfig.altarOfHollowBargainsCost();
        // The player has one soul less than the cost, so the first F roll must be refused.
        ServerPlayer player = bargainer(host, host.join("hive_bargainer"), cost - 1);
        try {
            host.clickMenuButton(player, HollowBargainsMenu.BUTTON_ROLL_F);
            assertTrue(told(player, "The altar demands " + cost + " souls."));
            assertFalse(AccursedAbilityState.hasSlot(player, 4));
            // A refused roll takes no souls.
            assertEquals(cost - 1, SoulCounterState.getSouls(player));

            // With twice the cost, one successful roll leaves exactly the cost, which the check
            // after the repeated roll confirms.
            SoulCounterState.setSouls(player, cost * 2);
            host.clickMenuButton(player, HollowBargainsMenu.BUTTON_ROLL_F);
            assertTrue(AccursedAbilityState.hasSlot(player, 4));
            assertFalse(AccursedAbilityState.hasSlot(player, 3));
            // A second F roll is refused while slot 4 is filled and charges nothing, so the souls
            // stay at the cost.
            host.clickMenuButton(player, HollowBargainsMenu.BUTTON_ROLL_F);
            assertTrue(told(player, "F already has an ability. Use it first."));
            assertEquals(cost, SoulCounterState.getSouls(player));

            // After cleansing, the player is no longer accursed, so even an R roll is refused.
            PlayerCurseState.cleanseAccursedLife(player);
            host.clickMenuButton(player, HollowBargainsMenu.BUTTON_ROLL_R);
            assertTrue(told(player, "Only the Accursed may bargain with death."));
            assertFalse(AccursedAbilityState.hasSlot(player, 3));
        } finally {
            // The finally block closes the menu and removes this player from the server even when
            // an assertion fails.
            player.m_6915_();
            host.server.m_6846_().removePlayer(player);
            player.m_146870_();
        }
    }
}
