/*
 * Runs the Ritual Of The Spear on a booted test host. The shared builder places a ritual brazier
 * with four ritual spires, opens its menu, picks the spear ritual by its button id, and shifts in
 * a chosen number of fire souls plus eight soul flame rods. One test starts the ritual and checks
 * that a second start is refused. It then steps the host through three death vex waves 1200 ticks
 * apart and expects one flame spear only after the last wave. The other test offers 31 souls and
 * expects a refusal that leaves the offering untouched.
 */
package com.obdenix.riteofreturning.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class SpearRitualTest {
    /**
     * Site for the first test. The second test takes its own site from m_122030_(20), and
     * discardVexes measures distance from this x.
     */
    private static final BlockPos BRAZIER = new BlockPos(2700, 80, 100);

    /**
     * souls sets the fire soul stack size, so a caller can offer exactly the 32 the ritual names,
     * more, or fewer. The ritual is picked before any item is shifted in.
     */
    private static void build(Host host, ServerPlayer player, BlockPos brazier, int souls) {
        ServerLevel level = host.overworld();
        RitualSetup.place(level, brazier, ModBlocks.RITUAL_BRAZIER.get());
        // Each pair gives the first and third arguments of m_7918_, with 0 between them, once for
        // each of the four sign combinations of 2.
        for (int[] c : new int[][]{{2, 2}, {2, -2}, {-2, 2}, {-2, -2}}) {
            RitualSetup.place(level, brazier.m_7918_(c[0], 0, c[1]), ModBlocks.RITUAL_SPIRE.get());
        }
        RitualSetup.open(host, player, brazier);
        host.clickMenuButton(player, RitualAltarRitual.RITUAL_OF_THE_SPEAR.id());
        RitualSetup.shiftIn(player, new ItemStack(ModItems.FIRE_SOUL.get(), souls));
        RitualSetup.shiftIn(player, new ItemStack(ModItems.SOUL_FLAME_ROD.get(), 8));
    }

    /**
     * Calls m_146870_ on each death vex whose m_20185_ lies within 60 of the brazier x, and
     * returns how many it found. A vex at 2755 counts (55 < 60) and one at 2760 does not. Because
     * each counted vex is also handed to m_146870_, every wave is counted once.
     */
    private static int discardVexes(ServerLevel level) {
        int n = 0;
        for (Entity entity : level.allEntities()) {
            if (entity instanceof DeathVexEntity && Math.abs(entity.m_20185_() - BRAZIER.m_123341_()) < 60) {
                entity.m_146870_();
                n++;
            }
        }
        return n;
    }

    /**
     * Offers 40 souls, so the start keeps the 8 left over after taking 32. Three waves of 1200
     * ticks make 3600 ticks, three minutes at 20 ticks a second.
     */
    @Test
    void threeMinutesOfDeathVexWavesForgeASpearOfTheSoulsVariant() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_spear");
        player.m_6034_(BRAZIER.m_123341_() + 0.5, BRAZIER.m_123342_(), BRAZIER.m_123343_() + 1.5);
        try {
            build(host, player, BRAZIER, 40);
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
            player.m_6915_();
            assertTrue(RitualSetup.sent(player, "ritual has begun. Survive for 3 minutes."));
            RitualBrazierBlockEntity brazier = (RitualBrazierBlockEntity) level.m_7702_(BRAZIER);
            // 40 offered minus the 32 taken leaves 8.
            assertEquals(8, brazier.m_8020_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL).m_41613_());
            assertTrue(brazier.m_8020_(RitualBrazierBlockEntity.SLOT_BROADSWORD).m_41619_());
            // A second start while it runs is refused.
            RitualSetup.open(host, player, BRAZIER);
            // The 8 left plus 24 makes a full 32, so the refusal below cannot come from a short
            // offering. All 32 stay in the slot afterwards.
            RitualSetup.shiftIn(player, new ItemStack(ModItems.FIRE_SOUL.get(), 24));
            RitualSetup.shiftIn(player, new ItemStack(ModItems.SOUL_FLAME_ROD.get(), 8));
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
            player.m_6915_();
            assertTrue(RitualSetup.sent(player, "A Ritual Of The Spear is already active here or bound to you."));
            assertEquals(32, brazier.m_8020_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL).m_41613_());

            // Each wave is probed twice. After 1199 ticks no vex may be present, and one tick
            // later exactly three must be, which fixes the arrival on the 1200th tick.
            for (int wave = 1; wave <= 3; wave++) {
                host.tick(1199);
                assertEquals(0, discardVexes(level));
                // Before the third wave lands the player still has no flame spear, so the spear is
                // granted only once the final wave has entered.
                if (wave == 3) {
                    assertEquals(0, RitualSetup.count(player, ModItems.FLAME_SPEAR.get()));
                }
                host.tick(1);
                assertEquals(3, discardVexes(level));
                assertTrue(RitualSetup.sent(player, "Death Vex wave " + wave + " has entered the spear ritual."));
            }
            assertEquals(1, RitualSetup.count(player, ModItems.FLAME_SPEAR.get()));
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, BRAZIER, 4);
        }
    }

    /**
     * 31 souls is one short of the 32 named in the refusal. Slot 0 keeps all 31 and slot 1 all 8
     * rods, so a refused start takes nothing.
     */
    @Test
    void shortOfferingsAreRefused() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_spear_rules");
        BlockPos brazier = BRAZIER.m_122030_(20);
        player.m_6034_(brazier.m_123341_() + 0.5, brazier.m_123342_(), brazier.m_123343_() + 1.5);
        try {
            build(host, player, brazier, 31);
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
            assertTrue(RitualSetup.sent(player, "The Brazier needs 32 matching Soul items and 8 Soul Flame Rods."));
            assertEquals(31, ((RitualBrazierBlockEntity) level.m_7702_(brazier)).m_8020_(0).m_41613_());
            assertEquals(8, ((RitualBrazierBlockEntity) level.m_7702_(brazier)).m_8020_(1).m_41613_());
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, brazier, 4);
        }
    }
}
