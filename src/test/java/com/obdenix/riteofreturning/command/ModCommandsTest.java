/*
 * Runs the /ror command tree through the host's dispatcher as real players. Each test checks the
 * command's effect on mod state and the last chat line a player received. Every test joins its own
 * named players at separate x positions along z 500, ops the ones that need it, and asserts the
 * command's int result, where 1 marks success and 0 marks a refusal or a parse error.
 */
package com.obdenix.riteofreturning.command;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.event.CrystalHeartMeteorEvents;
import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SoulfireBroadswordItem;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ModCommandsTest {
    /**
     * The x argument keeps each test's players apart. Light 0 at the player's feet lets lich
     * form's light check pass unless a test raises the light.
     */
    private static ServerPlayer player(Host host, String name, boolean op, int x) {
        ServerPlayer player = host.join(name);
        player.m_6034_(x + 0.5, 64, 500.5);
        host.overworld().setLightLevel(player.m_20183_(), 0);
        if (op) {
            host.op(player);
        }
        return player;
    }

    @Test
    void soulsSetThroughTheDispatcherChangesTheCounterAndSendsFeedback() {
        Host host = TestHost.boot();
        ServerPlayer player = player(host, "cmdSouls", true, 500);

        assertEquals(1, host.runCommand(player, "ror souls set 7"));

        assertEquals(7, SoulCounterState.getSouls(player));
        assertEquals("Rite of Returning: set cmdSouls's souls to 7.", last(player));
    }

    @Test
    void eachSubcommandChangesWhatItNames() {
        Host host = TestHost.boot();
        ServerPlayer admin = player(host, "cmdAdmin", true, 510);
        ServerPlayer target = player(host, "cmdTarget", false, 520);

        // Both argument orders, amount then name and name then amount, reach the same target.
        host.runCommand(admin, "ror souls set 3 cmdTarget");
        assertEquals(3, SoulCounterState.getSouls(target));
        host.runCommand(admin, "ror souls set cmdTarget 4");
        assertEquals(4, SoulCounterState.getSouls(target));

        host.runCommand(admin, "ror form set spirit");
        assertTrue(PlayerCurseState.isSpirit(admin));
        // Returns 1 because the admin still stands at the light 0 set when it joined.
        assertEquals(1, host.runCommand(admin, "ror form set lich"));
        assertTrue(LichRitualEvents.isLichForm(admin));
        host.runCommand(admin, "ror form set mortal");
        assertTrue(PlayerCurseState.isHuman(admin));
        // Switching back to mortal also ends lich form.
        assertFalse(LichRitualEvents.isActive(admin));

        admin.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOUL_SPEAR.get()));
        // The soul_spear and spear spellings both act on the spear in the sender's main hand.
        assertEquals(1, host.runCommand(admin, "ror soul_spear souls set 12"));
        assertEquals(12, SoulSpearItem.getSpearSouls(admin.m_21205_()));
        host.runCommand(admin, "ror spear souls set 5");
        assertEquals(5, SoulSpearItem.getSpearSouls(admin.m_21205_()));

        target.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOULFIRE_BROADSWORD.get()));
        // Takes the target's name, then stage 2 and sword souls 30, and acts on the broadsword
        // held by the target, not by the admin.
        assertEquals(1, host.runCommand(admin, "ror awakening set cmdTarget 2 30"));
        assertEquals(2, SoulfireBroadswordItem.getAwakeningStage(target.m_21205_()));
        assertEquals(30, SoulfireBroadswordItem.getSwordSouls(target.m_21205_()));

        host.runCommand(admin, "ror disable hp_reduction cmdTarget true");
        assertTrue(PlayerCurseState.isHpReductionDisabled(target));
        assertEquals("Rite of Returning: your HP reduction on death has been disabled.", last(target));
        host.runCommand(admin, "ror rule maximum heart cap cmdTarget true");
        assertTrue(PlayerCurseState.ignoresMaximumHeartCap(target));

        assertEquals(1, host.runCommand(admin, "ror meteor spawn"));
        BlockPos holder = CrystalHeartMeteorEvents.findNearestCrystalHeartHolder(host.overworld(), admin.m_20183_());
        int dx = holder.m_123341_() - admin.m_20183_().m_123341_();
        int dz = holder.m_123343_() - admin.m_20183_().m_123343_();
        // Compares squared horizontal distance with the squared radius, so no square root is
        // needed. For example, a holder 30 east and 40 south gives 900 + 1600 = 2500, which passes
        // for any radius of 50 or more.
        assertTrue(dx * dx + dz * dz <= CommonConfig.meteorRadius() * CommonConfig.meteorRadius(), "holder at " + holder);

        // Clears the meteor's search area, plus 2 blocks, so later tests find the shared overworld
        // empty there.
        discardAround(host, admin);
    }

    @Test
    void refusalsAndArgumentErrors() {
        Host host = TestHost.boot();
        ServerPlayer op = player(host, "cmdOp", true, 530);
        ServerPlayer plain = player(host, "cmdPlain", false, 540);

        // Below permission 2 the dispatcher does not see /ror at all.
        SoulCounterState.setSouls(plain, 1);
        assertEquals(0, host.runCommand(plain, "ror souls set 9"));
        assertEquals(1, SoulCounterState.getSouls(plain));
        assertTrue(last(plain).startsWith("Unknown command"), last(plain));

        // With ItemStack.f_41583_ in hand, the spear check fails and the command returns 0 with
        // its own message.
        op.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(0, host.runCommand(op, "ror spear souls set 5"));
        assertEquals("Rite of Returning: you must hold a Rite of Returning spear in your main hand to change its souls.", last(op));

        host.runCommand(op, "ror form set mortal");
        // Light 9 is refused and light 8 is accepted, which pins the under-9 limit at its edge.
        host.overworld().setLightLevel(op.m_20183_(), 9);
        assertEquals(0, host.runCommand(op, "ror form set lich"));
        assertFalse(LichRitualEvents.isActive(op));
        assertEquals("Rite of Returning: lich form requires light level under 9.", last(op));
        host.overworld().setLightLevel(op.m_20183_(), 8);
        assertEquals(1, host.runCommand(op, "ror form set lich"));
        host.runCommand(op, "ror form set mortal");

        SoulCounterState.setSouls(op, 2);
        // A negative amount is refused and the counter stays at 2. Stage 5 is refused in the same
        // way and the broadsword stays at stage 0.
        assertEquals(0, host.runCommand(op, "ror souls set -1"));
        assertEquals(2, SoulCounterState.getSouls(op));
        op.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOULFIRE_BROADSWORD.get()));
        assertEquals(0, host.runCommand(op, "ror awakening set 5 0"));
        assertEquals(0, SoulfireBroadswordItem.getAwakeningStage(op.m_21205_()));
        // Passing null at the end matches the clean-up calls in the mob tests.
        host.overworld().setLightLevel(op.m_20183_(), null);
    }

    /**
     * A box around the player's block, passed meteorRadius + 2 for x and z and 512 for y.
     */
    private static void discardAround(Host host, ServerPlayer player) {
        TestHost.clear(host.overworld(), new AABB(player.m_20183_()).m_82377_(CommonConfig.meteorRadius() + 2, 512, CommonConfig.meteorRadius() + 2));
    }
}
