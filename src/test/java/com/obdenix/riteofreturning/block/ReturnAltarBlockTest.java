/*
 * Tests the return altar with a booted test host. The rite selected on a nearby ritual brazier
 * decides which ritual the altar's offering menu serves, and the offerings placed in that menu
 * decide the altar's LIT state. The first test sets a brazier to the Seeker Orb rite, then opens
 * the altar next to it and checks the server and client menus before a heart offering lights it.
 * The second places the altar with no brazier in range, checks which offerings are accepted or
 * refused, then adds its own brazier and breaks the altar. Both tests clear the area in finally,
 * so later tests in the shared world start empty.
 */
package com.obdenix.riteofreturning.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.event.RitualSetup;
import com.obdenix.riteofreturning.menu.RitualAltarOfferingMenu;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ReturnAltarBlockTest {
    /**
     * Anchor for both tests. The second test works from an offset of this position that its own
     * assertion shows is out of every brazier's range.
     */
    private static final BlockPos BRAZIER = new BlockPos(2200, 80, 100);

    @Test
    void rightClickOpensTheOfferingMenuOfTheNearestBrazierAndAnOfferingLightsIt() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.joinClient("brazier_altar");
        player.m_6915_();
        BlockPos altarPos = BRAZIER.m_122013_(4);
        player.m_6034_(BRAZIER.m_123341_() + 0.5, BRAZIER.m_123342_() + 1, BRAZIER.m_123343_() - 2.5);
        try {
            RitualSetup.place(level, BRAZIER, ModBlocks.RITUAL_BRAZIER.get());
            RitualSetup.place(level, altarPos, ModBlocks.RETURN_ALTAR.get());
            RitualSetup.open(host, player, BRAZIER);
            // Sending the rite's id as a menu button stores that rite on the brazier. The altar
            // opened afterwards reads its ritual from that brazier.
            host.clickMenuButton(player, RitualAltarRitual.SEEKER_ORB.id());
            player.m_6915_();

            RitualSetup.open(host, player, altarPos);
            RitualAltarOfferingMenu menu = assertInstanceOf(RitualAltarOfferingMenu.class, player.f_36096_);
            assertEquals(RitualAltarRitual.SEEKER_ORB, menu.getRitual());
            assertEquals(altarPos, menu.getAltarPos());
            // The client's menu is built from the open buffer: the position, then the ritual id.
            RitualAltarOfferingMenu clientMenu = assertInstanceOf(RitualAltarOfferingMenu.class, Minecraft.m_91087_().f_91074_.f_36096_);
            assertEquals(RitualAltarRitual.SEEKER_ORB, clientMenu.getRitual());
            assertEquals(altarPos, clientMenu.getAltarPos());
            // 2 offering slots plus the 36 player inventory slots. Under the spear rite the same
            // menu has only the 36.
            assertEquals(2 + 36, clientMenu.f_38839_.size());
            assertFalse(level.m_8055_(altarPos).m_61143_(ReturnAltarBlock.LIT));
            // shiftIn returns what was not taken. Three hearts go in and two come back, so the
            // Seeker Orb offering holds exactly one.
            assertTrue(RitualSetup.shiftIn(player, new ItemStack(ModItems.SEEKERS_HEART.get(), 3)).m_41613_() == 2);
            player.m_6915_();

            ReturnAltarBlockEntity altar = (ReturnAltarBlockEntity) level.m_7702_(altarPos);
            assertTrue(altar.hasSeekerHeartOffering());
            assertTrue(level.m_8055_(altarPos).m_61143_(ReturnAltarBlock.LIT));
            // Once lit, the altar gives block light 11 at its own position.
            assertEquals(11, level.blockLight(altarPos));
        } finally {
            // Runs on the client player rather than the server player, because this test joined
            // with a client.
            host.clientPlayer().m_6915_();
            // A radius of 6 around the brazier covers the altar placed beside it.
            RitualSetup.clear(level, BRAZIER, 6);
        }
    }

    @Test
    void onlyTheRitualsOwnSlotsTakeOfferingsAndBreakingDropsThem() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_altar_rules");
        BlockPos altarPos = BRAZIER.m_122030_(20);
        player.m_6034_(altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1, altarPos.m_123343_() + 2.5);
        try {
            // No brazier in range: the altar offers for the Rite of Returning.
            RitualSetup.place(level, altarPos, ModBlocks.RETURN_ALTAR.get());
            RitualSetup.open(host, player, altarPos);
            assertEquals(RitualAltarRitual.RITE_OF_RETURNING, ((RitualAltarOfferingMenu) player.f_36096_).getRitual());
            // Under the Rite of Returning the single heart comes back whole, so no slot takes it.
            // Of the two apples, one is taken.
            assertEquals(1, RitualSetup.shiftIn(player, new ItemStack(ModItems.SEEKERS_HEART.get())).m_41613_());
            assertEquals(1, RitualSetup.shiftIn(player, new ItemStack(Items.f_42436_, 2)).m_41613_());
            assertTrue(level.m_8055_(altarPos).m_61143_(ReturnAltarBlock.LIT));
            // Taking the apple back out puts the altar out.
            player.f_36096_.m_150399_(0, 0, net.minecraft.world.inventory.ClickType.QUICK_MOVE, player);
            assertFalse(level.m_8055_(altarPos).m_61143_(ReturnAltarBlock.LIT));
            // A severed offering left on the altar keeps the apple out.
            ReturnAltarBlockEntity altar = (ReturnAltarBlockEntity) level.m_7702_(altarPos);
            // Writes the slot on the block entity directly, without going through the menu.
            altar.m_6836_(ReturnAltarBlockEntity.SLOT_SEVERED_SOUL_INGOT, new ItemStack(ModItems.SOUL_INGOT.get()));
            assertEquals(1, RitualSetup.shiftIn(player, new ItemStack(Items.f_42436_)).m_41613_());
            altar.m_6836_(ReturnAltarBlockEntity.SLOT_SEVERED_SOUL_INGOT, ItemStack.f_41583_);
            // Puts the apple back so that the break at the end has something to drop.
            RitualSetup.shiftIn(player, new ItemStack(Items.f_42436_));
            player.m_6915_();

            // A brazier set to the spear rite leaves the altar without offering slots.
            BlockPos brazierPos = altarPos.m_122030_(3);
            RitualSetup.place(level, brazierPos, ModBlocks.RITUAL_BRAZIER.get());
            RitualSetup.open(host, player, brazierPos);
            host.clickMenuButton(player, RitualAltarRitual.RITUAL_OF_THE_SPEAR.id());
            player.m_6915_();
            RitualSetup.open(host, player, altarPos);
            assertEquals(RitualAltarRitual.RITUAL_OF_THE_SPEAR, ((RitualAltarOfferingMenu) player.f_36096_).getRitual());
            // Only the 36 player inventory slots remain, against 38 under the Seeker Orb rite.
            assertEquals(36, player.f_36096_.f_38839_.size());
            player.m_6915_();

            level.m_46961_(altarPos, false);
            // The apple is found as an item entity anywhere in the level after the break, so the
            // altar's contents dropped.
            assertTrue(level.allEntities().stream().anyMatch(e -> e instanceof ItemEntity item
                    && item.m_32055_().m_150930_(Items.f_42436_)));
        } finally {
            player.m_6915_();
            // A radius of 6 around the altar covers the brazier placed three blocks off it.
            RitualSetup.clear(level, altarPos, 6);
        }
    }
}
