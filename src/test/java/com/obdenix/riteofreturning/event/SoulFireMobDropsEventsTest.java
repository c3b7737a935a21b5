/*
 * Checks the mod's death drop rolls by fixing the killed mob's random seed. seed finds the lowest
 * seed whose first java.util.Random floats, read by roll, meet a predicate, and killWithSeed
 * spawns the mob, applies that seed, kills it with the player's attack and lists the items dropped
 * nearby. The predicates encode the roll order the tests expect: a 0.15 flame soul chance then
 * five 0.01 variant chances for a soul fire zombie, and an 8 percent wisp tear ahead of those for
 * a shadow. Each kill uses its own x so the pickup boxes stay apart, and BOX is cleared after
 * every test.
 */
package com.obdenix.riteofreturning.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import java.util.function.LongPredicate;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;
import host.Host;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SoulFireMobDropsEventsTest {
    private static final AABB BOX = new AABB(14000, -64, 1, 14100, 320, 100);

    @AfterEach
    void clean() {
        ServerLevel level = TestHost.boot().overworld();
        TestHost.clear(level, BOX);
    }

    /** The first seed whose first rolls (java.util.Random floats) satisfy the test. */
    private static long seed(LongPredicate test) {
        // Counts up from 0, so the same seed is found on every run.
        long seed = 0;
        while (!test.test(seed)) {
            seed++;
        }
        return seed;
    }

    /**
     * A fresh Random is built on each call and the float at position index is returned; index 2
     * draws three floats and returns the third.
     */
    private static float roll(long seed, int index) {
        Random random = new Random(seed);
        float value = 0;
        for (int i = 0; i <= index; i++) {
            value = random.nextFloat();
        }
        return value;
    }

    /** Spawns the mob at x, seeds its random, kills it as the player would and answers what dropped. */
    private static List<Item> killWithSeed(Host host, ServerPlayer killer, LivingEntity mob, double x, long seed) {
        ServerLevel level = host.overworld();
        mob.m_6034_(x, 64, 50.5);
        level.m_7967_(mob);
        // The tests rely on this seed giving the mob's drop rolls the same floats that roll
        // computes.
        mob.m_217043_().m_188584_(seed);
        // The damage source is the player's attack, so the death counts as a kill by that player.
        host.kill(mob, killer.m_269291_().m_269075_(killer));
        // Collects item entities within two blocks of the mob in x, from y 60 to 70 and z 48 to
        // 53.
        return level.m_45976_(ItemEntity.class, new AABB(x - 2, 60, 48, x + 2, 70, 53)).stream()
                .map(item -> item.m_32055_().m_41720_()).toList();
    }

    @Test
    void aSoulFireMobDropsAFlameSoulWhenItsRollHits() {
        Host host = TestHost.boot();
        ServerPlayer player = host.join("worldDrops");
        player.m_6034_(14010.5, 64, 50.5);
        // Roll 0 below 0.15 and rolls 1 to 5 at or above 0.01, so only the flame soul chance hits.
        long seed = seed(s -> roll(s, 0) < 0.15F && roll(s, 1) >= 0.01F && roll(s, 2) >= 0.01F
                && roll(s, 3) >= 0.01F && roll(s, 4) >= 0.01F && roll(s, 5) >= 0.01F);

        List<Item> drops = killWithSeed(host, player, ModEntities.SOUL_FIRE_ZOMBIE.get().m_20615_(host.overworld()), 14020.5, seed);

        assertTrue(drops.contains(ModItems.FLAME_SOUL.get()), drops.toString());
    }

    @Test
    void dropRollsFollowTheirChancesAndSkipSummonsAndVanillaMobs() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("worldDrops2");
        player.m_6034_(14010.5, 64, 50.5);

        // Flame soul roll misses (>= 15%), the first variant roll hits (< 1%): a fire soul only.
        long variant = seed(s -> roll(s, 0) >= 0.15F && roll(s, 1) < 0.01F && roll(s, 2) >= 0.01F
                && roll(s, 3) >= 0.01F && roll(s, 4) >= 0.01F && roll(s, 5) >= 0.01F);
        List<Item> drops = killWithSeed(host, player, ModEntities.SOUL_FIRE_ZOMBIE.get().m_20615_(level), 14030.5, variant);
        assertTrue(drops.contains(ModItems.FIRE_SOUL.get()), drops.toString());
        assertTrue(!drops.contains(ModItems.FLAME_SOUL.get()), drops.toString());

        // A shadow rolls its 8% wisp tear first; here it hits and the flame soul roll misses.
        long tear = seed(s -> roll(s, 0) < 0.08F && roll(s, 2) >= 0.15F && roll(s, 3) >= 0.01F
                && roll(s, 4) >= 0.01F && roll(s, 5) >= 0.01F && roll(s, 6) >= 0.01F && roll(s, 7) >= 0.01F);
        drops = killWithSeed(host, player, ModEntities.SHADOW.get().m_20615_(level), 14040.5, tear);
        // Exactly one dropped item's registry path must end in wisp_tear.
        assertEquals(1, drops.stream().filter(i -> ForgeRegistries.ITEMS.getKey(i).m_135815_().endsWith("wisp_tear")).count(), drops.toString());

        // The same all-hit seed: a friendly shadow and a vanilla zombie drop none of the mod's items.
        long allHit = seed(s -> roll(s, 0) < 0.01F && roll(s, 1) < 0.01F);
        ShadowEntity friendly = ModEntities.SHADOW.get().m_20615_(level);
        // Marks the shadow as a friendly summon tied to the player's UUID.
        friendly.setFriendlySummon(player.m_20148_());
        drops = killWithSeed(host, player, friendly, 14050.5, allHit);
        // No dropped item may come from the riteofreturning namespace.
        assertTrue(drops.stream().noneMatch(i -> ForgeRegistries.ITEMS.getKey(i).m_135827_().equals("riteofreturning")), drops.toString());
        drops = killWithSeed(host, player, EntityType.f_20501_.m_20615_(level), 14060.5, allHit);
        assertTrue(drops.stream().noneMatch(i -> ForgeRegistries.ITEMS.getKey(i).m_135827_().equals("riteofreturning")), drops.toString());
    }
}
