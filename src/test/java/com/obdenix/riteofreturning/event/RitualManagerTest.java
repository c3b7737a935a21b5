/*
 * Runs the Rite of Returning through the same block clicks and menu buttons a player would use,
 * then checks chat messages, curse phase, block-entity contents, an advancement and spawned
 * bosses. Every test first calls undead to join and curse a player beside the brazier, then build
 * to lay the floor, place the brazier and four cardinal altars and fill them through their menus,
 * then start to press the brazier's start button. restart repeats the offerings and the start for
 * a later rite at the same formation. Each test uses its own brazier, shifted 0, 40 or 80 blocks
 * east, and clears a 17-block box around it in finally.
 */
package com.obdenix.riteofreturning.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RitualManagerTest {
    private static final BlockPos BRAZIER = new BlockPos(2500, 80, 100);

    /**
     * Only an undead player may begin the rite, so the player's accursed life is started and the
     * UNDEAD phase forced before anything else.
     */
    private static ServerPlayer undead(Host host, String name, BlockPos brazier) {
        ServerPlayer player = host.join(name);
        PlayerCurseState.beginAccursedLife(player);
        PlayerCurseState.setPhase(player, PlayerCurseState.UNDEAD);
        // Centres the player in the block column two east of the brazier, inside the altar ring;
        // the failure test uses 12.5 east as outside it.
        player.m_6034_(brazier.m_123341_() + 2.5, brazier.m_123342_(), brazier.m_123343_() + 0.5);
        return player;
    }

    /** Floor, brazier with a flame soul, four altars with an apple each, all through the menus. */
    private static void build(Host host, ServerPlayer player, BlockPos brazier, boolean apples) {
        ServerLevel level = host.overworld();
        // Lays a 33 by 33 floor one block below the brazier, from -16 to +16 on both axes; each
        // position is copied because this iteration reuses one mutable position.
        for (BlockPos pos : BlockPos.m_121940_(brazier.m_7918_(-16, -1, -16), brazier.m_7918_(16, -1, 16))) {
            level.m_46597_(pos.m_7949_(), Blocks.f_50069_.m_49966_());
        }
        int d = CommonConfig.altarDistance();
        RitualSetup.brazierWithAltars(level, brazier, d);
        RitualSetup.open(host, player, brazier);
        // The rite is selected in the brazier menu before the Flame Soul is shift-clicked in.
        host.clickMenuButton(player, RitualAltarRitual.RITE_OF_RETURNING.id());
        RitualSetup.shiftIn(player, new ItemStack(ModItems.FLAME_SOUL.get()));
        player.m_6915_();
        // With apples false the altars stay empty, so a test can fill only some of them.
        if (apples) {
            for (BlockPos altar : RitualSetup.cardinal(brazier, d)) {
                RitualSetup.offer(host, player, altar, new ItemStack(Items.f_42436_));
            }
        }
    }

    private static void start(Host host, ServerPlayer player, BlockPos brazier) {
        RitualSetup.open(host, player, brazier);
        host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
        player.m_6915_();
    }

    /** Another rite at a built formation: the apples and a Flame Soul offered again, then started. */
    private static void restart(Host host, ServerPlayer player, BlockPos brazier) {
        // Unlike build, the rite is not selected again; only the offerings and the start button
        // are repeated, then five ticks let the new rite get going.
        for (BlockPos pos : RitualSetup.cardinal(brazier, CommonConfig.altarDistance())) {
            RitualSetup.offer(host, player, pos, new ItemStack(Items.f_42436_));
        }
        RitualSetup.open(host, player, brazier);
        RitualSetup.shiftIn(player, new ItemStack(ModItems.FLAME_SOUL.get()));
        host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
        player.m_6915_();
        host.tick(5);
    }

    /**
     * Counts and removes each Monster within 30 blocks of the brazier's centre; squared distance
     * is compared with 30 * 30, and removal keeps any monster from being counted in two waves.
     */
    private static int discardMonsters(ServerLevel level, BlockPos center) {
        int n = 0;
        for (Entity entity : level.allEntities()) {
            if (entity instanceof Monster && entity.m_20182_().m_82557_(net.minecraft.world.phys.Vec3.m_82512_(center)) < 30 * 30) {
                entity.m_146870_();
                n++;
            }
        }
        return n;
    }

    @Test
    void anUndeadPlayerAtMidnightIsRestoredWhenTheRiteEnds() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = undead(host, "brazier_returning", BRAZIER);
        try {
            build(host, player, BRAZIER, true);
            // 18000 is the time the rite accepts as midnight; the refusal test shows 6000 being
            // rejected.
            level.m_8615_(18000);
            start(host, player, BRAZIER);
            assertTrue(RitualSetup.sent(player, "The Rite of Returning has begun."));
            // A successful start takes the Flame Soul from the brazier and the apple from the
            // north altar.
            assertFalse(((RitualBrazierBlockEntity) level.m_7702_(BRAZIER)).hasFlameSoul());
            assertFalse(((ReturnAltarBlockEntity) level.m_7702_(BRAZIER.m_122013_(CommonConfig.altarDistance()))).hasAnyOffering());

            int spawned = 0;
            int wave = CommonConfig.waveIntervalTicks();
            // Ticks one wave interval at a time up to one interval before the rite's end, checking
            // the player is still undead after each wave; with a duration of 1200 and an interval
            // of 200 the loop runs t = 0 to 800, five waves and 1000 ticks.
            for (int t = 0; t < CommonConfig.ritualDurationTicks() - wave; t += wave) {
                host.tick(wave);
                spawned += discardMonsters(level, BRAZIER);
                assertTrue(PlayerCurseState.isUndead(player));
            }
            assertTrue(spawned >= 4);
            // This last interval brings the total to the full duration (1200 in that example),
            // ending the rite.
            host.tick(wave);

            assertTrue(PlayerCurseState.isHuman(player));
            assertTrue(RitualSetup.sent(player, "The curse is broken."));
            assertTrue(player.m_8960_().m_135996_(player.m_20194_().m_129889_().m_136041_(SoulCounterState.FROM_DEATH_TO_LIFE)).m_8193_());
            // The floor block at offset 6, -1, 6 must have turned into deathstone bricks or a
            // deathstone block.
            assertTrue(level.m_8055_(BRAZIER.m_7918_(6, -1, 6)).m_60713_(ModBlocks.DEATHSTONE_BRICKS.get())
                    || level.m_8055_(BRAZIER.m_7918_(6, -1, 6)).m_60713_(ModBlocks.DEATHSTONE_BLOCK.get()));
        } finally {
            // Radius 17 covers the 16-block floor, and the entity pass reaches 33 blocks.
            RitualSetup.clear(level, BRAZIER, 17);
        }
    }

    /**
     * Each refusal is tested with only its own condition failing: after each start, that condition
     * is put right before the next one is broken.
     */
    @Test
    void eachRefusedStartSendsItsMessageAndKeepsTheOfferings() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        BlockPos brazier = BRAZIER.m_122030_(40);
        ServerPlayer player = undead(host, "brazier_returning_refused", brazier);
        int d = CommonConfig.altarDistance();
        try {
            build(host, player, brazier, false);
            level.m_8615_(18000);
            // Missing apples: only three altars hold one.
            for (int i = 0; i < 3; i++) {
                RitualSetup.offer(host, player, RitualSetup.cardinal(brazier, d)[i], new ItemStack(Items.f_42436_));
            }
            start(host, player, brazier);
            assertTrue(RitualSetup.sent(player, "Each of the four Return Altars must hold one Golden Apple."));
            RitualSetup.offer(host, player, RitualSetup.cardinal(brazier, d)[3], new ItemStack(Items.f_42436_));

            // Not midnight.
            level.m_8615_(6000);
            start(host, player, brazier);
            assertTrue(RitualSetup.sent(player, "The rite can only begin at midnight."));

            // Not undead.
            level.m_8615_(24000 + 18000);
            // Time 24000 + 18000 is midnight of the next day, so the human phase is the only
            // failing condition.
            PlayerCurseState.setPhase(player, PlayerCurseState.HUMAN);
            start(host, player, brazier);
            assertTrue(RitualSetup.sent(player, "Only an undead vessel can begin this rite."));
            PlayerCurseState.setPhase(player, PlayerCurseState.UNDEAD);

            // A missing altar.
            level.m_46961_(RitualSetup.cardinal(brazier, d)[0], false);
            // The north altar was just destroyed without drops, so the formation check fails and
            // its message includes the configured distance.
            start(host, player, brazier);
            assertTrue(RitualSetup.sent(player, "Return Altars must remain exactly " + d + " blocks north, south, east, and west of the brazier."));

            // After four refused starts the brazier still holds its Flame Soul, the south altar
            // its apple, and no rite ever began.
            assertTrue(((RitualBrazierBlockEntity) level.m_7702_(brazier)).hasFlameSoul());
            assertTrue(((ReturnAltarBlockEntity) level.m_7702_(RitualSetup.cardinal(brazier, d)[1])).hasGoldenAppleOffering());
            assertFalse(RitualSetup.sent(player, "has begun"));
        } finally {
            RitualSetup.clear(level, brazier, 17);
        }
    }

    @Test
    void leavingDyingOrBreakingAnAltarFailsTheRiteAndSpawnsTheForsakenSoul() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        BlockPos brazier = BRAZIER.m_122030_(80);
        ServerPlayer player = undead(host, "brazier_returning_failed", brazier);
        BlockPos altar = brazier.m_122013_(CommonConfig.altarDistance());
        try {
            build(host, player, brazier, true);
            level.m_8615_(18000);
            start(host, player, brazier);
            host.tick(5);
            // Breaking an altar is cancelled, and the rite fails.
            assertFalse(host.mine(player, altar, 10000));
            assertTrue(level.m_8055_(altar).m_60713_(ModBlocks.RETURN_ALTAR.get()));
            assertTrue(RitualSetup.sent(player, "One of the altars or the Ritual Brazier was disturbed."));
            // Removing the boss here keeps each later count at exactly one per failure.
            assertEquals(1, takeForsakenSouls(level, brazier));
            assertTrue(PlayerCurseState.isUndead(player));

            // A second rite: the player walks out of the formation.
            restart(host, player, brazier);
            // One tick after moving 12.5 blocks east is enough for the rite to register the player
            // leaving.
            player.m_6034_(brazier.m_123341_() + 12.5, brazier.m_123342_(), brazier.m_123343_() + 0.5);
            host.tick(1);
            assertTrue(RitualSetup.sent(player, "The undead player left the altar formation. The rite fails."));
            assertEquals(1, takeForsakenSouls(level, brazier));

            // A third rite: the undead player dies; the vessel collapses into a spirit.
            player.m_6034_(brazier.m_123341_() + 2.5, brazier.m_123342_(), brazier.m_123343_() + 0.5);
            restart(host, player, brazier);
            host.kill(player, level.m_269111_().m_269064_());
            host.tick(1);
            assertTrue(RitualSetup.sent(player, "The cursed soul is no longer bound to an undead vessel."));
            assertEquals(1, takeForsakenSouls(level, brazier));

            // A fourth rite is under way when the game stops; none of it runs in the next world.
            player = undead(host, "brazier_returning_stopped", brazier);
            restart(host, player, brazier);
            // After stopServer, moving the player out and ticking must spawn no boss, showing the
            // running rite did not carry over.
            host.stopServer();
            player.m_6034_(brazier.m_123341_() + 12.5, brazier.m_123342_(), brazier.m_123343_() + 0.5);
            host.tick(1);
            assertEquals(0, takeForsakenSouls(level, brazier));
        } finally {
            RitualSetup.clear(level, brazier, 17);
        }
    }

    /** Counts and removes the failure bosses standing on the brazier. */
    private static int takeForsakenSouls(ServerLevel level, BlockPos center) {
        int n = 0;
        for (Entity entity : level.allEntities()) {
            // Matches on the custom name's text, and a squared distance under 4 keeps only
            // entities within two blocks of the brazier's centre.
            if (entity.m_7770_() != null && entity.m_7770_().getString().equals("The Forsaken Soul")
                    && entity.m_20182_().m_82557_(net.minecraft.world.phys.Vec3.m_82512_(center)) < 4) {
                entity.m_146870_();
                n++;
            }
        }
        return n;
    }
}
