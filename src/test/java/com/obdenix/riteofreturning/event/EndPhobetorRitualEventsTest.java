/*
 * Tests the Phobetor ritual in The End through the ritual brazier menu. build places a brazier at
 * the centre, four Return Altars on the diagonals and four spires on the axes, and offer stocks
 * the altars. start opens the brazier, selects the ritual and presses start, just as the screen
 * would. The first test runs a full ritual: the ingredients are consumed, a tentacle ring appears,
 * Phobetor spawns, the blast hurts the player, and killing the boss breaks the structure. The
 * second checks the refusal message for each missing requirement. Each test ends with cleanUp,
 * which removes placed blocks and entities in a fixed region shared by both sites.
 */
package com.obdenix.riteofreturning.event;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.entity.FirstThalleousEntity;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class EndPhobetorRitualEventsTest {
    /**
     * The altars sit two blocks out on each diagonal, and altar indices 0 to 3 follow this order.
     * The spires stand four blocks out on each axis.
     */
    private static final BlockPos[] ALTAR_OFFSETS = {new BlockPos(2, 0, 2), new BlockPos(2, 0, -2), new BlockPos(-2, 0, 2), new BlockPos(-2, 0, -2)};
    private static final BlockPos[] SPIRE_OFFSETS = {new BlockPos(0, 0, -4), new BlockPos(0, 0, 4), new BlockPos(4, 0, 0), new BlockPos(-4, 0, 0)};

    private final Host host = TestHost.boot();
    /**
     * The ritual site lives in The End, while the overworld is used only to test the
     * wrong-dimension refusal.
     */
    private final ServerLevel end = host.level(Level.f_46430_);

    @Test
    void ritualSummonsPhobetorWhoseDeathBreaksTheStructure() {
        BlockPos center = new BlockPos(4300, 64, 300);
        ServerPlayer player = player("phobe_phobetor", end, center, true);
        build(end, center);

        start(player, center);
        assertEquals("The Phobetor Ritual begins. The End grows dark.", last(player));
        // A successful start consumes the altars' soul ingots and the brazier's flame soul, but
        // keeps the broadsword.
        assertFalse(altar(end, center, 0).hasPhobetorSoulIngot());
        assertFalse(brazier(end, center).hasFlameSoul());
        assertTrue(brazier(end, center).hasSoulfireBroadsword());
        // A second start at the same site is refused while the first runs.
        offer(end, center);
        // Both the altars and the brazier are restocked so that the only reason left to refuse is
        // the ritual that is already running.
        brazier(end, center).m_6836_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get()));
        start(player, center);
        assertEquals("The Phobetor Ritual is already waking.", last(player));

        // Steps back to the edge of the final blast.
        player.m_6034_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 9.5);
        // After 300 ticks the tentacle ring stands, but the boss has not appeared yet. After
        // another 300 it has.
        host.tick(300);
        // The tentacle ring stands 40 blocks out (column 0 wiggles one block south at this height).
        assertTrue(end.m_8055_(center.m_7918_(40, 0, 1)).m_60713_(ModBlocks.SHADOW_STONE.get()));
        assertTrue(bosses(center).isEmpty());
        host.tick(300);
        List<FirstThalleousEntity> bosses = bosses(center);
        assertEquals(1, bosses.size());
        FirstThalleousEntity boss = bosses.get(0);
        assertEquals("Phobetor", boss.m_7770_().getString());
        assertTrue(boss.m_21205_().m_150930_(ModItems.DEATHS_SHADOW.get()));
        // The blast hurts without breaking the site.
        assertTrue(player.m_21223_() < player.m_21233_() && player.m_6084_());
        assertTrue(end.m_8055_(center).m_60713_(ModBlocks.RITUAL_BRAZIER.get()));

        // Only the broadsword's wielder hurts it, and its first death is turned aside once.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOULFIRE_BROADSWORD.get()));
        host.kill(boss, end.m_269111_().m_269075_(player));
        // The first kill is turned aside, so a second kill is needed to finish the boss. After
        // that the brazier, an altar, a spire tip and a ring block are all air.
        host.kill(boss, end.m_269111_().m_269075_(player));
        assertFalse(boss.m_6084_());
        assertTrue(end.m_8055_(center).m_60795_());
        assertTrue(end.m_8055_(center.m_121955_(ALTAR_OFFSETS[0])).m_60795_());
        assertTrue(end.m_8055_(center.m_121955_(SPIRE_OFFSETS[0]).m_6630_(2)).m_60795_());
        assertTrue(end.m_8055_(center.m_7918_(40, 0, 1)).m_60795_());
        cleanUp(end);
    }

    @Test
    void refusedStartsSayWhy() {
        BlockPos center = new BlockPos(4700, 64, 700);
        ServerLevel overworld = host.overworld();
        // This site is 400 blocks from the first one, and the player is made without the dragon
        // advancement.
        ServerPlayer player = player("phobe_phobetor_refused", overworld, center, false);
        build(overworld, center);
        start(player, center);
        assertEquals("The Phobetor Ritual must be performed in The End.", last(player));
        // The overworld structure is removed before the same centre is rebuilt in The End.
        cleanUp(overworld);

        player.m_8999_(end, center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 3.5, 0, 0);
        build(end, center);
        start(player, center);
        // In The End, the missing dragon advancement is the next thing reported.
        assertEquals("You must get the Free The End achievement first.", last(player));

        player.m_8960_().m_135988_(player.m_20194_().m_129889_().m_136041_(new ResourceLocation("minecraft", "end/kill_dragon")), "killed_dragon");
        // Each later step adds a new fault and leaves the earlier ones in place. So the broadsword
        // check is reported before the structure check, and the structure check before the altar
        // items.
        altar(end, center, 3).m_6836_(ReturnAltarBlockEntity.SLOT_PHOBETOR_SEEKER_ORB, ItemStack.f_41583_);
        start(player, center);
        assertTrue(last(player).startsWith("Each diagonal Return Altar needs 1 Soul Ingot"));

        end.m_46597_(center.m_121955_(SPIRE_OFFSETS[2]).m_6630_(2), Blocks.f_50016_.m_49966_());
        start(player, center);
        assertTrue(last(player).startsWith("The Phobetor Ritual requires the Brazier at the center"));

        brazier(end, center).m_6836_(RitualBrazierBlockEntity.SLOT_BROADSWORD, ItemStack.f_41583_);
        start(player, center);
        assertEquals("Place the Soulfire Broadsword in the Brazier slot. It will not be consumed.", last(player));
        // A refused start consumes nothing: the flame soul and soul ingot are still in place.
        assertTrue(brazier(end, center).hasFlameSoul());
        assertTrue(altar(end, center, 0).hasPhobetorSoulIngot());
        cleanUp(end);
    }

    /** A player near the site, with or without the dragon kill. */
    private ServerPlayer player(String name, ServerLevel level, BlockPos center, boolean freedTheEnd) {
        ServerPlayer player = host.join(name);
        // Within the brazier's reach.
        player.m_8999_(level, center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 3.5, 0, 0);
        if (freedTheEnd) {
            player.m_8960_().m_135988_(player.m_20194_().m_129889_().m_136041_(new ResourceLocation("minecraft", "end/kill_dragon")), "killed_dragon");
        }
        return player;
    }

    /** Brazier with flame soul and broadsword, four offered altars, four spires. */
    private void build(ServerLevel level, BlockPos center) {
        // The brazier block is placed first, so that its block entity exists before its slots are
        // filled.
        level.m_46597_(center, ModBlocks.RITUAL_BRAZIER.get().m_49966_());
        brazier(level, center).m_6836_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get()));
        brazier(level, center).m_6836_(RitualBrazierBlockEntity.SLOT_BROADSWORD, new ItemStack(ModItems.SOULFIRE_BROADSWORD.get()));
        for (BlockPos offset : ALTAR_OFFSETS) {
            level.m_46597_(center.m_121955_(offset), ModBlocks.RETURN_ALTAR.get().m_49966_());
        }
        for (BlockPos offset : SPIRE_OFFSETS) {
            BlockPos base = center.m_121955_(offset);
            level.m_46597_(base, ModBlocks.RITUAL_SPIRE.get().m_49966_());
            // Each spire is two spire blocks with a tip on top, which is why the tip is found at
            // base plus 2.
            level.m_46597_(base.m_7494_(), ModBlocks.RITUAL_SPIRE.get().m_49966_());
            level.m_46597_(base.m_6630_(2), ModBlocks.RITUAL_TIP.get().m_49966_());
        }
        offer(level, center);
    }

    /** Soul Ingot and Flame Soul on each altar, and one of the four special items on each. */
    private void offer(ServerLevel level, BlockPos center) {
        // specialSlots and specials line up by index. Altar i receives item i in slot i, so altar
        // 0 gets the totem and altar 3 gets the seeker orb.
        int[] specialSlots = {ReturnAltarBlockEntity.SLOT_PHOBETOR_TOTEM, ReturnAltarBlockEntity.SLOT_PHOBETOR_HEART,
                ReturnAltarBlockEntity.SLOT_PHOBETOR_SOUL, ReturnAltarBlockEntity.SLOT_PHOBETOR_SEEKER_ORB};
        Item[] specials = {ModItems.TOTEM_OF_SOULS.get(), ModItems.SEEKERS_HEART.get(), ModItems.SEEKER_SOUL.get(), ModItems.SEEKER_ORB.get()};
        for (int i = 0; i < 4; i++) {
            ReturnAltarBlockEntity altar = altar(level, center, i);
            altar.m_6836_(ReturnAltarBlockEntity.SLOT_PHOBETOR_SOUL_INGOT, new ItemStack(ModItems.SOUL_INGOT.get()));
            altar.m_6836_(ReturnAltarBlockEntity.SLOT_PHOBETOR_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get()));
            altar.m_6836_(specialSlots[i], new ItemStack(specials[i]));
        }
    }

    private static RitualBrazierBlockEntity brazier(ServerLevel level, BlockPos center) {
        // Casts whatever block entity is at the centre, so it throws ClassCastException if that is
        // not a brazier.
        return (RitualBrazierBlockEntity) level.m_7702_(center);
    }

    private static ReturnAltarBlockEntity altar(ServerLevel level, BlockPos center, int i) {
        return (ReturnAltarBlockEntity) level.m_7702_(center.m_121955_(ALTAR_OFFSETS[i]));
    }

    /** Opens the brazier, selects the ritual and presses start, as the screen does. */
    private void start(ServerPlayer player, BlockPos center) {
        host.useItemOn(player, InteractionHand.MAIN_HAND, center, Direction.UP);
        // The menu must be open before its buttons are clicked. The ritual id is selected before
        // start is pressed, and closing afterwards means each call opens a fresh menu.
        assertTrue(player.f_36096_ instanceof RitualBrazierMenu);
        host.clickMenuButton(player, RitualAltarRitual.PHOBETOR.id());
        host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
        player.m_6915_();
    }

    private List<FirstThalleousEntity> bosses(BlockPos center) {
        // The search covers a box within 8 blocks of the centre block.
        return end.m_45976_(FirstThalleousEntity.class, new AABB(center).m_82400_(8));
    }

    /** Clears the region's blocks and every non-player entity in it. */
    private static void cleanUp(ServerLevel level) {
        // Iterates over a snapshot of the positions, so setting blocks inside the loop leaves the
        // collection being iterated untouched. Only positions with x from 4000 to 5000 and z from
        // 0 to 1000 are cleared, which covers both sites and the ring 40 blocks out.
        for (BlockPos pos : List.copyOf(level.placedBlocks().keySet())) {
            if (pos.m_123341_() >= 4000 && pos.m_123341_() <= 5000 && pos.m_123343_() >= 0 && pos.m_123343_() <= 1000) {
                level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            }
        }
        TestHost.clear(level, new AABB(4000, -64, 0, 5000, 320, 1000));
    }
}
