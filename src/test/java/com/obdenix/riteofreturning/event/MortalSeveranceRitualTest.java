/*
 * Tests the Rite of Mortal Severance at the Ritual Brazier. build lays a grass floor and places
 * the brazier with its offerings and four Return Altars with their Flame Souls, and start drives
 * the brazier menu as its screen would. Time moves in THREE_MINUTES steps. The first span builds
 * the rite, then lifts the curse and raises one Cursed Soul. Once that soul is gone, or when no
 * soul rose, a further span turns the cursed ground back into the floor block build laid. Each
 * test uses its own brazier position and ends by calling cleanUp for the area all the sites share.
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
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import virtuoel.pehkui.api.ScaleTypes;

class MortalSeveranceRitualTest {
    /**
     * The altars sit at the four diagonal corners, two blocks out in both x and z. This is the
     * layout the refusal message calls four diagonal Return Altars.
     */
    private static final BlockPos[] ALTAR_OFFSETS = {new BlockPos(2, 0, 2), new BlockPos(-2, 0, 2), new BlockPos(2, 0, -2), new BlockPos(-2, 0, -2)};
    /**
     * 20 ticks a second times 60 seconds times 3 gives 3600 ticks.
     */
    private static final int THREE_MINUTES = 20 * 60 * 3;

    /**
     * These are instance fields, so they are set each time JUnit builds a test instance, which by
     * default is once per test.
     */
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void severanceCleansTheCurseAndTheCursedSoulsDeathRestoresTheGround() {
        BlockPos brazier = new BlockPos(4500, 64, 500);
        ServerPlayer player = accursed("phobe_mortal", brazier);
        build(brazier);
        // At dx 1, dz 0 of build's floor loop, this is the block the rite turns to
        // SHADOW_GRASS_BLOCK and later gives back.
        BlockPos ground = brazier.m_7918_(1, -1, 0);

        start(player, brazier);
        assertEquals("Be prepared to fight the curse of souls", last(player));
        // The first start uses up the offerings, so the altar no longer reports a mortal severance
        // offering, and the rite shows one boss bar.
        assertTrue(brazier(brazier).m_7983_());
        assertFalse(altar(brazier, 0).hasMortalSeveranceOffering());
        assertEquals(1, player.bossBars.size());
        // Even with Flame Souls back in the brazier, a second start by the same player is refused
        // because that player is already bound.
        brazier(brazier).m_6836_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get(), 2));
        start(player, brazier);
        assertEquals("Your soul is already bound to an active severance ritual.", last(player));

        host.tick(1);
        // After one tick the bar still shows the full 3:00.
        assertEquals("Rite of Mortal Severance building - 3:00", player.bossBars.get(0).m_18861_().getString());
        // 1 + 3598 = 3599 ticks, one short of THREE_MINUTES, so the player is still accursed and
        // the ground is still cursed.
        host.tick(THREE_MINUTES - 2);
        assertTrue(PlayerCurseState.isAccursed(player));
        assertTrue(level.m_8055_(ground).m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get()));
        // The 3600th tick ends the build. The curse is lifted, and exactly one WitherSkeleton
        // named Cursed Soul, at Pehkui base scale 1.25, is found in new AABB(brazier).m_82400_(4).
        host.tick(1);
        assertFalse(PlayerCurseState.isAccursed(player));
        List<WitherSkeleton> souls = level.m_45976_(WitherSkeleton.class, new AABB(brazier).m_82400_(4));
        assertEquals(1, souls.size());
        WitherSkeleton soul = souls.get(0);
        assertEquals("Cursed Soul", soul.m_7770_().getString());
        assertEquals(1.25F, ScaleTypes.BASE.getScaleData(soul).getScale());

        // The soul is killed through host.kill with a damage source built from the player. After
        // THREE_MINUTES more, the floor block is back, the bar is gone and the release message is
        // the last one sent.
        host.kill(soul, level.m_269111_().m_269075_(player));
        host.tick(THREE_MINUTES);
        assertTrue(level.m_8055_(ground).m_60713_(Blocks.f_50440_));
        assertTrue(player.bossBars.isEmpty());
        assertEquals("The cursed ground releases its grip and the ritual site returns to normal.", last(player));
        cleanUp();
    }

    @Test
    void aCursedSoulDiscardedWithoutDyingStillRestoresTheGround() {
        BlockPos brazier = new BlockPos(4500, 64, 850);
        ServerPlayer player = accursed("phobe_mortal_peaceful", brazier);
        build(brazier);
        start(player, brazier);
        host.tick(THREE_MINUTES);
        // The game discards a monster this way on peaceful.
        level.m_45976_(WitherSkeleton.class, new AABB(brazier).m_82400_(4)).get(0).m_146870_();
        // After THREE_MINUTES + 1 ticks from the discard, the ground is back and the bar is gone,
        // just as after a kill.
        host.tick(THREE_MINUTES + 1);
        assertTrue(level.m_8055_(brazier.m_7918_(1, -1, 0)).m_60713_(Blocks.f_50440_));
        assertTrue(player.bossBars.isEmpty());
        cleanUp();
    }

    @Test
    void refusedStartsSayWhyAndAnAbsentOwnerKeepsTheCurse() {
        BlockPos brazier = new BlockPos(4500, 64, 150);
        // This player joins without beginAccursedLife, so the first start is refused as already
        // mortal.
        ServerPlayer player = host.join("phobe_mortal_refused");
        player.m_6034_(brazier.m_123341_() + 0.5, brazier.m_123342_(), brazier.m_123343_() + 1.5);
        build(brazier);
        start(player, brazier);
        assertEquals("You are already mortal. There is no Accursed Life to sever.", last(player));

        PlayerCurseState.beginAccursedLife(player);
        // The brazier holds only 1 Flame Soul where build placed 2, which gives the brazier
        // ingredient message.
        brazier(brazier).m_6836_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get(), 1));
        start(player, brazier);
        assertEquals("The Brazier needs 1 Crystal Heart, 2 Flame Souls, and 1 Totem of Undying.", last(player));

        brazier(brazier).m_6836_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get(), 2));
        // With the brazier full again, one altar holding 3 of its 4 Flame Souls fails the altar
        // check instead.
        altar(brazier, 3).m_6836_(ReturnAltarBlockEntity.SLOT_MORTAL_FLAME_SOULS, new ItemStack(ModItems.FLAME_SOUL.get(), 3));
        start(player, brazier);
        assertEquals("Every Return Altar needs 4 Flame Souls.", last(player));

        // Putting Blocks.f_50016_ where altar 3 stood fails the diagonal layout check.
        level.m_46597_(brazier.m_121955_(ALTAR_OFFSETS[3]), Blocks.f_50016_.m_49966_());
        start(player, brazier);
        assertEquals("The Rite of Mortal Severance needs four diagonal Return Altars around the Brazier.", last(player));

        // An owner away from the site when the build ends keeps the curse and no boss rises.
        level.m_46597_(brazier.m_121955_(ALTAR_OFFSETS[3]), ModBlocks.RETURN_ALTAR.get().m_49966_());
        altar(brazier, 3).m_6836_(ReturnAltarBlockEntity.SLOT_MORTAL_FLAME_SOULS, new ItemStack(ModItems.FLAME_SOUL.get(), 4));
        start(player, brazier);
        assertEquals("Be prepared to fight the curse of souls", last(player));
        player.m_8999_(host.level(Level.f_46430_), brazier.m_123341_() + 0.5, brazier.m_123342_(), brazier.m_123343_() + 1.5, 0, 0);
        // After THREE_MINUTES with the owner moved by m_8999_ into host.level(Level.f_46430_), the
        // curse stays and no WitherSkeleton is found near the brazier. A second THREE_MINUTES
        // still restores the ground.
        host.tick(THREE_MINUTES);
        assertTrue(PlayerCurseState.isAccursed(player));
        assertTrue(level.m_45976_(WitherSkeleton.class, new AABB(brazier).m_82400_(4)).isEmpty());
        host.tick(THREE_MINUTES);
        assertTrue(level.m_8055_(brazier.m_7918_(1, -1, 0)).m_60713_(Blocks.f_50440_));
        // This player is still accursed at the end, unlike in the first test, so the curse is
        // cleansed here before the region is cleared.
        PlayerCurseState.cleanseAccursedLife(player);
        cleanUp();
    }

    /** An accursed player beside the brazier. */
    private ServerPlayer accursed(String name, BlockPos brazier) {
        ServerPlayer player = host.join(name);
        // Stands the player at the brazier's x + 0.5, z + 1.5, next to it and within reach of the
        // block.
        player.m_6034_(brazier.m_123341_() + 0.5, brazier.m_123342_(), brazier.m_123343_() + 1.5);
        PlayerCurseState.beginAccursedLife(player);
        return player;
    }

    /** A grass floor, the brazier with its offerings and four altars with four Flame Souls each. */
    private void build(BlockPos brazier) {
        // The 21 by 21 floor at dx and dz from -10 to 10 covers the altars at offsets of 2 and the
        // ground block the tests check.
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                level.m_46597_(brazier.m_7918_(dx, -1, dz), Blocks.f_50440_.m_49966_());
            }
        }
        level.m_46597_(brazier, ModBlocks.RITUAL_BRAZIER.get().m_49966_());
        // These fill the three brazier slots the ingredient check reads: 2 Flame Souls, one
        // Crystal Heart and Items.f_42747_ in the totem slot.
        brazier(brazier).m_6836_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get(), 2));
        brazier(brazier).m_6836_(RitualBrazierBlockEntity.SLOT_MORTAL_CRYSTAL_HEART, new ItemStack(ModItems.CRYSTAL_HEART.get()));
        brazier(brazier).m_6836_(RitualBrazierBlockEntity.SLOT_MORTAL_TOTEM, new ItemStack(Items.f_42747_));
        for (int i = 0; i < 4; i++) {
            level.m_46597_(brazier.m_121955_(ALTAR_OFFSETS[i]), ModBlocks.RETURN_ALTAR.get().m_49966_());
            // Each altar block is placed before altar(brazier, i) is called, because that helper
            // casts whatever block entity is at the altar position.
            altar(brazier, i).m_6836_(ReturnAltarBlockEntity.SLOT_MORTAL_FLAME_SOULS, new ItemStack(ModItems.FLAME_SOUL.get(), 4));
        }
    }

    private RitualBrazierBlockEntity brazier(BlockPos brazier) {
        // This cast relies on build having placed the brazier at this position first.
        return (RitualBrazierBlockEntity) level.m_7702_(brazier);
    }

    private ReturnAltarBlockEntity altar(BlockPos brazier, int i) {
        return (ReturnAltarBlockEntity) level.m_7702_(brazier.m_121955_(ALTAR_OFFSETS[i]));
    }

    /** Opens the brazier, selects the rite and presses start, as the screen does. */
    private void start(ServerPlayer player, BlockPos brazier) {
        // Uses the held item on the brazier's UP face. This must open a RitualBrazierMenu, in
        // which the rite is picked by its id button and then BUTTON_START is pressed.
        host.useItemOn(player, InteractionHand.MAIN_HAND, brazier, Direction.UP);
        assertTrue(player.f_36096_ instanceof RitualBrazierMenu);
        host.clickMenuButton(player, RitualAltarRitual.MORTAL_SEVERANCE.id());
        host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
        player.m_6915_();
    }

    /** Clears the region's blocks and every non-player entity in it. */
    private void cleanUp() {
        // List.copyOf takes a fixed snapshot of the keys, so the loop walks a stable list while it
        // writes blocks. Only positions with x from 4000 to 5000 and z from 0 to 1000 are reset,
        // the same span the AABB below clears of entities. All three sites, x 4500 with z 150, 500
        // and 850, lie inside it.
        for (BlockPos pos : List.copyOf(level.placedBlocks().keySet())) {
            if (pos.m_123341_() >= 4000 && pos.m_123341_() <= 5000 && pos.m_123343_() >= 0 && pos.m_123343_() <= 1000) {
                level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            }
        }
        TestHost.clear(level, new AABB(4000, -64, 0, 5000, 320, 1000));
    }
}
