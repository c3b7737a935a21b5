/*
 * Tests the ritual brazier. Its menu buttons choose a rite stored on the block entity, the chosen
 * rite decides which slots accept which items, and the start button runs that rite's checks and
 * reports refusals as chat messages. One test drives the buttons from the server side, one clicks
 * the client screen's dropdown, and one walks several rites' slots before breaking the brazier to
 * check its drops. Each test uses its own offset from BRAZIER and clears a radius of 4 around it
 * in finally.
 */
package com.obdenix.riteofreturning.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.event.RitualSetup;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;

import com.obdenix.riteofreturning.client.RitualBrazierScreen;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class RitualBrazierBlockTest {
    /**
     * The three tests place their braziers at offsets 0, 20 and 10 from this position, so each
     * test has its own brazier.
     */
    private static final BlockPos BRAZIER = new BlockPos(2100, 80, 100);

    @Test
    void rightClickOpensTheMenuWhoseButtonsSelectAndStartTheRitual() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_menu");
        player.m_6034_(BRAZIER.m_123341_() + 0.5, BRAZIER.m_123342_() + 1, BRAZIER.m_123343_() + 2.5);
        try {
            RitualSetup.place(level, BRAZIER, ModBlocks.RITUAL_BRAZIER.get());
            RitualBrazierBlockEntity brazier = (RitualBrazierBlockEntity) level.m_7702_(BRAZIER);

            RitualSetup.open(host, player, BRAZIER);
            RitualBrazierMenu menu = assertInstanceOf(RitualBrazierMenu.class, player.f_36096_);
            // Rite ids and BUTTON_START share one button-id space. The true result shows the menu
            // accepted the id.
            assertTrue(host.clickMenuButton(player, RitualAltarRitual.RITUAL_OF_THE_SPEAR.id()));
            assertEquals(RitualAltarRitual.RITUAL_OF_THE_SPEAR, brazier.getSelectedRitual());
            assertEquals(RitualAltarRitual.RITUAL_OF_THE_SPEAR, menu.getSelectedRitual());
            // The spear rite's slots: souls in slot 0, rods in slot 1.
            assertTrue(RitualSetup.shiftIn(player, new ItemStack(ModItems.FIRE_SOUL.get(), 32)).m_41619_());
            assertTrue(RitualSetup.shiftIn(player, new ItemStack(ModItems.SOUL_FLAME_ROD.get(), 8)).m_41619_());
            // The rods land in the slot constant SLOT_BROADSWORD, so this rite's slot names do not
            // match the items they hold.
            assertEquals(32, brazier.m_8020_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL).m_41613_());
            assertEquals(8, brazier.m_8020_(RitualBrazierBlockEntity.SLOT_BROADSWORD).m_41613_());

            // Start dispatches to the spear rite, which refuses without its spires.
            assertTrue(host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START));
            assertTrue(RitualSetup.sent(player, "needs four Ritual Spires"));
            // A refused start consumes nothing: all 32 souls are still in their slot.
            assertEquals(32, brazier.m_8020_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL).m_41613_());
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, BRAZIER, 4);
        }
    }

    @Test
    void theScreenDropdownSendsTheChosenRitualAndStart() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.joinClient("brazier_screen");
        player.m_6915_();
        BlockPos pos = BRAZIER.m_122030_(20);
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 2.5);
        try {
            RitualSetup.place(level, pos, ModBlocks.RITUAL_BRAZIER.get());
            RitualSetup.open(host, player, pos);
            Minecraft mc = Minecraft.m_91087_();
            RitualBrazierScreen screen = assertInstanceOf(RitualBrazierScreen.class, mc.f_91080_);

            // The dropdown's label starts with the current rite, which is the Rite of Returning on
            // a new brazier. The first click opens the list and the second picks an option from
            // it.
            click(screen, "Ritual: Rite of Returning");
            click(screen, RitualAltarRitual.SEEKER_ORB.displayName());
            // The choice reaches the server's block entity as soon as the button is clicked.
            assertEquals(RitualAltarRitual.SEEKER_ORB, ((RitualBrazierBlockEntity) level.m_7702_(pos)).getSelectedRitual());
            // The client screen's menu shows the new rite only after one tick.
            host.tick(1);
            assertEquals(RitualAltarRitual.SEEKER_ORB, screen.m_6262_().getSelectedRitual());

            click(screen, "Start Ritual");
            // With Seeker Orb chosen and the brazier empty, start refuses because the flame soul
            // is missing.
            assertTrue(RitualSetup.sent(player, "Place a Flame Soul in the Ritual Brazier."));
        } finally {
            host.clientPlayer().m_6915_();
            RitualSetup.clear(level, pos, 4);
        }
    }

    /** A left click in the middle of the screen's visible button with that text. */
    private static void click(RitualBrazierScreen screen, String text) {
        // Scans the screen's children in order and clicks the first match. Matching by prefix lets
        // a short text find a longer label. Running out of children fails the test, and the
        // assertTrue fails it if the screen does not handle the click.
        for (Object child : screen.getChildren()) {
            if (child instanceof Button button && button.f_93624_ && button.getMessage().getString().startsWith(text)) {
                assertTrue(screen.m_6375_(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0));
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    void slotsFollowTheSelectedRitualAndBreakingDropsTheContents() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_slots");
        BlockPos pos = BRAZIER.m_122030_(10);
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 2.5);
        try {
            RitualSetup.place(level, pos, ModBlocks.RITUAL_BRAZIER.get());
            RitualBrazierBlockEntity brazier = (RitualBrazierBlockEntity) level.m_7702_(pos);
            RitualSetup.open(host, player, pos);

            // Rite of Returning: rods and wisp tears have no slot; a flame soul goes to slot 0.
            host.clickMenuButton(player, RitualAltarRitual.RITE_OF_RETURNING.id());
            // All 8 rods come back: the Rite of Returning gives them no slot.
            assertEquals(8, RitualSetup.shiftIn(player, new ItemStack(ModItems.SOUL_FLAME_ROD.get(), 8)).m_41613_());
            // Under this rite, menu slot 1 reports false.
            assertFalse(player.f_36096_.m_38853_(1).m_6659_());
            // Mortal Severance opens the heart and totem slots, one item each.
            host.clickMenuButton(player, RitualAltarRitual.MORTAL_SEVERANCE.id());
            // Of 2 hearts, 1 comes back, and the block entity's heart slot holds exactly 1.
            assertEquals(1, RitualSetup.shiftIn(player, new ItemStack(ModItems.CRYSTAL_HEART.get(), 2)).m_41613_());
            assertEquals(1, brazier.m_8020_(RitualBrazierBlockEntity.SLOT_MORTAL_CRYSTAL_HEART).m_41613_());
            // Wisp binding refuses without a tear.
            host.clickMenuButton(player, RitualAltarRitual.WISP_BINDING.id());
            // Sent while the heart still sits in its Mortal Severance slot; the wisp rite refuses
            // for lack of a tear.
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
            assertTrue(RitualSetup.sent(player, "Place one Wisp Tear in the Ritual Brazier."));
            player.m_6915_();

            level.m_46961_(pos, false);
            // The crystal heart left in the brazier is found as an item entity after the break.
            assertTrue(level.allEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity item
                    && item.m_32055_().m_150930_(ModItems.CRYSTAL_HEART.get())));
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, pos, 4);
        }
    }
}
