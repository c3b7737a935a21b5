/*
 * Tests wisp binding at a ritual brazier ringed by return altars placed at the configured altar
 * distance. The first test offers two tears of one wisp variant. It expects a single wisp of that
 * variant within 4 of the brazier, owned by the player, with one tear left and a bonding message
 * sent. The second test calls m_46961_ on one altar position before starting. It expects a refusal
 * naming the four altars, the tear still held by the brazier, and no wisp owned by the player
 * anywhere.
 */
package com.obdenix.riteofreturning.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.entity.WispEntity;
import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;

import java.util.List;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class WispRitualTest {
    /**
     * Site for the first test; the second derives its own with m_122030_(30).
     */
    private static final BlockPos BRAZIER = new BlockPos(2400, 80, 100);

    @Test
    void aWispTearBindsAWispOfItsVariant() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_wisp");
        player.m_6034_(BRAZIER.m_123341_() + 0.5, BRAZIER.m_123342_() + 1, BRAZIER.m_123343_() + 1.5);
        // Takes the second declared variant, which the assertions below compare against the bound
        // wisp's variant.
        WispVariant variant = WispVariant.values()[1];
        try {
            RitualSetup.brazierWithAltars(level, BRAZIER, CommonConfig.altarDistance());
            RitualSetup.open(host, player, BRAZIER);
            host.clickMenuButton(player, RitualAltarRitual.WISP_BINDING.id());
            // Two tears go in, and the slot count of 1 afterwards shows the ritual uses one.
            RitualSetup.shiftIn(player, new ItemStack(variant.tearItem(), 2));
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);

            // Searches the brazier block box grown by 4 and accepts every wisp, so exactly one
            // must have appeared that close.
            List<WispEntity> wisps = level.m_6443_(WispEntity.class, new AABB(BRAZIER).m_82400_(4), w -> true);
            assertEquals(1, wisps.size());
            assertTrue(wisps.get(0).isOwnedBy(player));
            assertEquals(variant, wisps.get(0).getWispVariant());
            assertEquals(1, ((RitualBrazierBlockEntity) level.m_7702_(BRAZIER)).m_8020_(0).m_41613_());
            assertTrue(RitualSetup.sent(player, "has bonded to you."));
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, BRAZIER, 8);
        }
    }

    @Test
    void missingAltarsOrTearAreRefused() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("brazier_wisp_rules");
        BlockPos brazier = BRAZIER.m_122030_(30);
        player.m_6034_(brazier.m_123341_() + 0.5, brazier.m_123342_() + 1, brazier.m_123343_() + 1.5);
        try {
            RitualSetup.brazierWithAltars(level, brazier, CommonConfig.altarDistance());
            // Only the altar reached by m_122025_ at altarDistance is targeted; the other three
            // stay in place.
            level.m_46961_(brazier.m_122025_(CommonConfig.altarDistance()), false);
            RitualSetup.open(host, player, brazier);
            host.clickMenuButton(player, RitualAltarRitual.WISP_BINDING.id());
            RitualSetup.shiftIn(player, new ItemStack(WispVariant.values()[0].tearItem()));
            host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
            assertTrue(RitualSetup.sent(player, "needs four Return Altars north, south, east, and west"));
            // hasWispRitualOffering still being true shows the refused start keeps the tear.
            assertTrue(((RitualBrazierBlockEntity) level.m_7702_(brazier)).hasWispRitualOffering());
            // Scans every entity rather than a box, so a wisp bound to this player anywhere fails
            // the test.
            assertFalse(level.allEntities().stream().anyMatch(e -> e instanceof WispEntity w && w.isOwnedBy(player)));
        } finally {
            player.m_6915_();
            RitualSetup.clear(level, brazier, 8);
        }
    }
}
