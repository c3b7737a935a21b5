/*
 * Tests the crystal heart meteor scheduler, whose countdown is a private static field read and
 * written through reflection. pickAnchor seeds the level random so the meteor picks a chosen
 * player, and holders finds the Husks the event code treats as heart holders. The first test
 * forces the countdown to fire and checks the spawn distance, the message, the countdown reset and
 * the heart drop. The second checks that the countdown stalls with only spectators, that the spawn
 * call refuses a spectator, and that the nearest-holder search picks the holder closest to a
 * point. Because the countdown is static, the second test sets it back to the configured interval
 * at the end.
 */
package com.obdenix.riteofreturning.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModItems;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CrystalHeartMeteorEventsTest {
    /**
     * A 1000 by 1000 block square at every height, covering every player position and spawn these
     * tests use, and cleared after each test.
     */
    private static final AABB REGION = new AABB(14000, -64, 0, 15000, 320, 1000);

    private static void countdown(int ticks) throws ReflectiveOperationException {
        Field field = CrystalHeartMeteorEvents.class.getDeclaredField("ticksUntilNextMeteor");
        field.setAccessible(true);
        // The field is static, so it is set with a null receiver, and the value carries over into
        // later tests.
        field.setInt(null, ticks);
    }

    private static int countdown() throws ReflectiveOperationException {
        Field field = CrystalHeartMeteorEvents.class.getDeclaredField("ticksUntilNextMeteor");
        field.setAccessible(true);
        return field.getInt(null);
    }

    private static List<Husk> holders(ServerLevel level) {
        return level.m_6443_(Husk.class, REGION, CrystalHeartMeteorEvents::isCrystalHeartHolder);
    }

    @AfterEach
    void clean() {
        ServerLevel level = TestHost.boot().overworld();
        TestHost.clear(level, REGION);
    }

    /** Seeds the first player's level random so the meteor picks the given anchor. */
    private static void pickAnchor(Host host, ServerPlayer anchor) {
        // The candidates are players that are alive and not spectators, in server list order. The
        // chosen index is taken from this list.
        List<ServerPlayer> players = host.server.m_6846_().m_11314_().stream().filter(p -> p.m_6084_() && !p.m_5833_()).toList();
        int index = players.indexOf(anchor);
        long seed = 0;
        // Finds the smallest seed whose first java.util.Random draw of nextInt(size) equals the
        // anchor's index. With one candidate, size is 1 and seed 0 matches at once.
        while (new Random(seed).nextInt(players.size()) != index) {
            seed++;
        }
        // The seed goes into the random of the first candidate's level, which is the one the tests
        // expect the draw to use.
        players.get(0).m_284548_().f_46441_.m_188584_(seed);
    }

    @Test
    void onItsIntervalAHolderSpawnsNearAPlayerDropsAHeart() throws Exception {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("worldMeteor");
        player.m_143403_(GameType.SURVIVAL);
        player.m_6034_(14500.5, 64, 500.5);
        int seen = player.sentMessages.size();

        // A countdown of 1 makes the meteor fire on the next tick.
        countdown(1);
        pickAnchor(host, player);
        host.tick(1);

        List<Husk> holders = holders(level);
        assertEquals(1, holders.size());
        Husk holder = holders.get(0);
        double dx = holder.m_20185_() - player.m_20185_();
        double dz = holder.m_20189_() - player.m_20189_();
        // The holder must land within 101 blocks of the player on the horizontal plane.
        assertTrue(dx * dx + dz * dz <= 101 * 101);
        assertEquals(CommonConfig.meteorSpawnIntervalTicks(), countdown());
        // Only messages that arrived after the tick count, so a line from an earlier test cannot
        // pass this check.
        assertTrue(player.sentMessages.subList(seen, player.sentMessages.size()).stream()
                .anyMatch(m -> m.getString().equals("A crystal heart is near")));

        // A player kill makes the holder drop a crystal heart item somewhere in the region.
        host.kill(holder, player.m_269291_().m_269075_(player));
        assertTrue(level.m_45976_(ItemEntity.class, REGION).stream()
                .anyMatch(item -> item.m_32055_().m_150930_(ModItems.CRYSTAL_HEART.get())));
    }

    @Test
    void countdownPausesWithoutAnchorsAndTheNearestHolderWins() throws Exception {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("worldMeteor2");
        player.m_6034_(14200.5, 64, 200.5);

        // Every player a spectator: the countdown does not move.
        List<ServerPlayer> all = host.server.m_6846_().m_11314_();
        // Each player's game mode is saved so it can be restored after they are all made
        // spectators.
        java.util.Map<ServerPlayer, GameType> modes = new java.util.HashMap<>();
        all.forEach(p -> modes.put(p, p.gameMode()));
        all.forEach(p -> p.m_143403_(GameType.SPECTATOR));
        countdown(5);
        host.tick(3);
        // Three ticks pass, yet the countdown stays at 5 because no valid anchor exists.
        assertEquals(5, countdown());
        modes.forEach(ServerPlayer::m_143403_);
        // spectator switches the player to spectator before the spawn call runs, so the call sees
        // a spectator and refuses.
        assertFalse(CrystalHeartMeteorEvents.spawnMeteorNearPlayer(spectator(player)));
        player.m_143403_(GameType.SURVIVAL);

        BlockPos origin = new BlockPos(14500, 64, 500);
        // Before any meteor spawns there is no holder, so the search returns null.
        assertNull(CrystalHeartMeteorEvents.findNearestCrystalHeartHolder(level, origin));
        player.m_6034_(14520.5, 64, 500.5);
        assertTrue(CrystalHeartMeteorEvents.spawnMeteorNearPlayer(player));
        player.m_6034_(14800.5, 64, 500.5);
        assertTrue(CrystalHeartMeteorEvents.spawnMeteorNearPlayer(player));
        // The first holder landed near x 14520 and the second near x 14800. Filtering below x
        // 14700 picks the first, which is the nearer one to the origin at 14500.
        Husk near = holders(level).stream().filter(h -> h.m_20185_() < 14700).findFirst().orElseThrow();
        assertEquals(near.m_20183_(), CrystalHeartMeteorEvents.findNearestCrystalHeartHolder(level, origin));
        // Puts the shared static countdown back to its configured value for the tests that follow.
        countdown(CommonConfig.meteorSpawnIntervalTicks());
    }

    private static ServerPlayer spectator(ServerPlayer player) {
        player.m_143403_(GameType.SPECTATOR);
        return player;
    }
}
