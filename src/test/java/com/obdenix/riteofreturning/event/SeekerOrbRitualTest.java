/*
 * Checks the Seeker Orb rite: a brazier with Return Altars four blocks north and south, a Seeker's
 * Heart on the south altar and a Seeker Soul on the north one. The first test expects one orb in
 * the player's inventory, both altars emptied and one of two Flame Souls used. The second expects
 * starts with wrong offerings or a misplaced altar to give no orb and keep the Flame Soul and the
 * heart. Each test has its own brazier, 20 blocks apart, and clears a six-block box in finally.
 */
package com.obdenix.riteofreturning.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class SeekerOrbRitualTest {
    private static final BlockPos BRAZIER = new BlockPos(2300, 80, 100);

    @Test
    void heartAndSoulOnOppositeAltarsGiveASeekerOrb() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_seeker");
        // Stands the player one block up and one block south of the brazier, centred in the block.
        player.m_6034_(BRAZIER.m_123341_() + 0.5, BRAZIER.m_123342_() + 1, BRAZIER.m_123343_() + 1.5);
        try {
            RitualSetup.place(level, BRAZIER, ModBlocks.RITUAL_BRAZIER.get());
            RitualSetup.place(level, BRAZIER.m_122013_(4), ModBlocks.RETURN_ALTAR.get());
            RitualSetup.place(level, BRAZIER.m_122020_(4), ModBlocks.RETURN_ALTAR.get());
            RitualSetup.open(host, player, BRAZIER);
            // The Seeker Orb rite is selected before the Flame Souls go in.
            host.clickMenuButton(player, RitualAltarRitual.SEEKER_ORB.id());
            // Two Flame Souls, so a start that consumes exactly one leaves a count of 1.
            RitualSetup.shiftIn(player, new ItemStack(ModItems.FLAME_SOUL.get(), 2));
            player.m_6915_();
            RitualSetup.offer(host, player, BRAZIER.m_122020_(4), new ItemStack(ModItems.SEEKERS_HEART.get()));
            RitualSetup.offer(host, player, BRAZIER.m_122013_(4), new ItemStack(ModItems.SEEKER_SOUL.get()));

            RitualSetup.open(host, player, BRAZIER);
            // The menu stays open for the assertions and is closed in finally.
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);

            // The orb lands in the player's inventory, counted over every slot.
            assertEquals(1, RitualSetup.count(player, ModItems.SEEKER_ORB.get()));
            assertFalse(((ReturnAltarBlockEntity) level.m_7702_(BRAZIER.m_122013_(4))).hasAnyOffering());
            assertFalse(((ReturnAltarBlockEntity) level.m_7702_(BRAZIER.m_122020_(4))).hasAnyOffering());
            assertEquals(1, ((RitualBrazierBlockEntity) level.m_7702_(BRAZIER)).getFlameSoulStack().m_41613_());
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, BRAZIER, 6);
        }
    }

    @Test
    void aMissingOfferingOrAltarCostsNothing() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_seeker_rules");
        BlockPos brazier = BRAZIER.m_122030_(20);
        player.m_6034_(brazier.m_123341_() + 0.5, brazier.m_123342_() + 1, brazier.m_123343_() + 1.5);
        try {
            RitualSetup.place(level, brazier, ModBlocks.RITUAL_BRAZIER.get());
            RitualSetup.place(level, brazier.m_122013_(4), ModBlocks.RETURN_ALTAR.get());
            RitualSetup.place(level, brazier.m_122020_(4), ModBlocks.RETURN_ALTAR.get());
            RitualSetup.open(host, player, brazier);
            host.clickMenuButton(player, RitualAltarRitual.SEEKER_ORB.id());
            RitualSetup.shiftIn(player, new ItemStack(ModItems.FLAME_SOUL.get()));
            player.m_6915_();
            // Here the heart sits on the north altar, which is the soul's spot in the working
            // layout.
            RitualSetup.offer(host, player, brazier.m_122013_(4), new ItemStack(ModItems.SEEKERS_HEART.get()));

            // Two hearts and no soul: nothing happens.
            RitualSetup.offer(host, player, brazier.m_122020_(4), new ItemStack(ModItems.SEEKERS_HEART.get()));
            RitualSetup.open(host, player, brazier);
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
            player.m_6915_();
            assertEquals(0, RitualSetup.count(player, ModItems.SEEKER_ORB.get()));
            assertTrue(((RitualBrazierBlockEntity) level.m_7702_(brazier)).hasFlameSoul());

            // The soul on the wrong spot (not 4 south) does not count either.
            level.m_46961_(brazier.m_122020_(4), false);
            RitualSetup.place(level, brazier.m_122020_(3), ModBlocks.RETURN_ALTAR.get());
            RitualSetup.offer(host, player, brazier.m_122020_(3), new ItemStack(ModItems.SEEKER_SOUL.get()));
            RitualSetup.open(host, player, brazier);
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
            assertEquals(0, RitualSetup.count(player, ModItems.SEEKER_ORB.get()));
            // The heart and the Flame Soul survive both refused starts.
            assertTrue(((ReturnAltarBlockEntity) level.m_7702_(brazier.m_122013_(4))).hasSeekerHeartOffering());
            assertTrue(((RitualBrazierBlockEntity) level.m_7702_(brazier)).hasFlameSoul());
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, brazier, 6);
        }
    }
}
