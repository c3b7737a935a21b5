/*
 * Spawns the mod's mobs on stone floors inside MobArena's region, ticks the server a fixed number
 * of times, and checks targeting, attacks, drops, spawn rules and helper powers. Each test lays
 * its own floor in a separate z band and sets up biomes, config or players as needed. It ends in a
 * finally block that restores difficulty, light, config or attributes and calls MobArena.clear,
 * which discards the region's non-player entities and takes the listed players off the server.
 * noAi stops a mob's goals, so only the mob under test acts.
 */
package com.obdenix.riteofreturning.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.registry.ModBiomes;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobsTest {
    /**
     * Sets the biome over a size by size square from x0, z0 for y 62 to 67, which spans the floor
     * at 63 and the standing height 64. A size of 20 makes 20 × 20 × 6 = 2400 calls.
     */
    private static void biome(ServerLevel level, int x0, int z0, int size, ResourceKey<Biome> key) {
        for (int x = x0; x < x0 + size; x++) {
            for (int z = z0; z < z0 + size; z++) {
                for (int y = 62; y < 68; y++) {
                    level.setBiome(new BlockPos(x, y, z), key);
                }
            }
        }
    }

    /** As /summon with {NoAI:1}: the mob keeps its own tick but runs no goals. */
    private static void noAi(Mob mob) {
        // Writes the mob to a fresh tag, adds NoAI, and loads that tag back into the same mob, so
        // the flag arrives the way a summon tag's would.
        CompoundTag tag = mob.m_20240_(new CompoundTag());
        tag.m_128379_("NoAI", true);
        mob.m_20258_(tag);
    }

    @Test
    void shadowSheepShowsOnlyInTheShadowSwampAndStaysBlack() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 100, 20);
        // The swamp covers x 12000 to 12019 and z 100 to 119. The sheep at x 12010.5 starts inside
        // it, and x 12100.5 lies well outside.
        biome(level, 12000, 100, 20, ModBiomes.SHADOW_SWAMP);
        try {
            ShadowSheepEntity sheep = MobArena.spawn(level, ModEntities.SHADOW_SHEEP.get(), 12010.5, 64, 110.5);
            // Red is set before the first tick, so the assertion shows that the sheep's own tick
            // turns it back to black in the swamp.
            sheep.m_29855_(DyeColor.RED);
            host.tick(1);
            assertFalse(sheep.m_20145_());
            assertEquals(DyeColor.BLACK, sheep.m_29874_());

            sheep.m_6034_(12100.5, 64, 110.5);
            host.tick(1);
            assertTrue(sheep.m_20145_());

            // The same inside-and-outside pair is checked for the shadow cow's spawn rule: x 12005
            // passes and x 12100 fails.
            assertTrue(SpawnPlacements.m_217074_(ModEntities.SHADOW_COW.get(), level, MobSpawnType.NATURAL, new BlockPos(12005, 64, 105), level.f_46441_));
            assertFalse(SpawnPlacements.m_217074_(ModEntities.SHADOW_COW.get(), level, MobSpawnType.NATURAL, new BlockPos(12100, 64, 105), level.f_46441_));
        } finally {
            MobArena.clear(host);
        }
    }

    @Test
    void soulFireBlazeShootsVolleysOfSixAtItsTarget() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 140, 30);
        ServerPlayer target = MobArena.player(host, "mobsBlazeTarget", 12005.5, 150.5);
        target.m_143403_(GameType.SURVIVAL);
        // The 500 in both the attribute and m_21153_ lets the target take a whole volley; finally
        // sets the attribute back to 20.0.
        target.m_21051_(Attributes.f_22276_).m_22100_(500.0);
        target.m_21153_(500.0F);
        try {
            SoulFireBlazeEntity blaze = MobArena.spawn(level, ModEntities.SOUL_FIRE_BLAZE.get(), 12015.5, 64, 150.5);
            // Its stats are the config's (maxHealth 40, attackDamage 14 by default).
            assertEquals(40.0, blaze.m_21133_(Attributes.f_22276_));
            assertEquals(14.0, blaze.m_21133_(Attributes.f_22281_));
            // Fireballs are kept in a set keyed by m_19879_, so a ball seen over several ticks
            // counts once, and only balls whose m_19749_ is this blaze are counted.
            Set<Integer> shots = new HashSet<>();
            int first = -1;
            // Runs at most 200 ticks, or 25 ticks past the first shot. For example, a first shot
            // at t = 37 ends the loop after t = 61, and exactly six distinct balls must appear in
            // that window.
            for (int t = 0; t < 200 && (first < 0 || t < first + 25); t++) {
                host.tick(1);
                for (SmallFireball ball : MobArena.all(level, SmallFireball.class)) {
                    if (ball.m_19749_() == blaze) {
                        shots.add(ball.m_19879_());
                    }
                }
                if (first < 0 && !shots.isEmpty()) {
                    first = t;
                }
            }
            assertEquals(target, blaze.m_5448_());
            assertEquals(6, shots.size());
        } finally {
            target.m_21051_(Attributes.f_22276_).m_22100_(20.0);
            MobArena.clear(host, target);
        }
    }

    @Test
    void soulFireSpawnRulesAndRodDropChance(@TempDir Path gameDir) throws Exception {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 180, 10);
        ResourceKey<Biome> warped = SoulFireWarpedForestSpawnRules.WARPED_FOREST;
        biome(level, 12000, 180, 10, warped);
        // The floor's top block is at y 63, so ground at y 64 stands on stone, while y 66 has air
        // below it.
        BlockPos ground = new BlockPos(12005, 64, 185);
        BlockPos air = new BlockPos(12005, 66, 185);
        // Saved here and restored in finally, because the test switches difficulty between NORMAL
        // and PEACEFUL.
        Difficulty difficulty = level.m_46791_();
        Path file = gameDir.resolve("config/riteofreturning-common.toml");
        Files.createDirectories(file.getParent());
        try {
            level.setDifficulty(Difficulty.NORMAL);
            assertTrue(SpawnPlacements.m_217074_(ModEntities.SOUL_FIRE_BLAZE.get(), level, MobSpawnType.NATURAL, ground, level.f_46441_));
            assertFalse(SpawnPlacements.m_217074_(ModEntities.SOUL_FIRE_BLAZE.get(), level, MobSpawnType.NATURAL, air, level.f_46441_));
            // x 12105 lies outside the warped patch at x 12000 to 12009, so the soul-fire cow's
            // check fails there.
            assertFalse(SpawnPlacements.m_217074_(ModEntities.SOUL_FIRE_COW.get(), level, MobSpawnType.NATURAL, new BlockPos(12105, 64, 185), level.f_46441_));
            level.setDifficulty(Difficulty.PEACEFUL);
            // Under PEACEFUL, the zombie is refused while the wolf still passes at the same spot.
            assertFalse(SpawnPlacements.m_217074_(ModEntities.SOUL_FIRE_ZOMBIE.get(), level, MobSpawnType.NATURAL, ground, level.f_46441_));
            assertTrue(SpawnPlacements.m_217074_(ModEntities.SOUL_FIRE_WOLF.get(), level, MobSpawnType.NATURAL, ground, level.f_46441_));
            level.setDifficulty(Difficulty.NORMAL);

            Files.writeString(file, "[soul_fire_blaze]\nrodDropChance = 1.0\n");
            Host.loadConfigs(gameDir);
            SoulFireBlazeEntity sure = MobArena.spawn(level, ModEntities.SOUL_FIRE_BLAZE.get(), 12005.5, 64, 185.5);
            host.kill(sure, level.m_269111_().m_269425_());
            assertEquals(1, MobArena.drops(level, ModItems.SOUL_FLAME_ROD.get()));

            Files.writeString(file, "[soul_fire_blaze]\nrodDropChance = 0.0\n");
            Host.loadConfigs(gameDir);
            SoulFireBlazeEntity never = MobArena.spawn(level, ModEntities.SOUL_FIRE_BLAZE.get(), 12005.5, 64, 185.5);
            host.kill(never, level.m_269111_().m_269425_());
            // The count stays 1, not 0, because drops counts every rod item in the region. The rod
            // from the first kill is still on the ground, so a chance of 0.0 must add none.
            assertEquals(1, MobArena.drops(level, ModItems.SOUL_FLAME_ROD.get()));
        } finally {
            Host.loadConfigs(host.gameDir);
            level.setDifficulty(difficulty);
            MobArena.clear(host);
        }
    }

    @Test
    void wyvernBeamsATargetInRangeThenWaitsOutItsCooldownAndDropsByVariant() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 220, 40);
        ServerPlayer target = MobArena.player(host, "mobsWyvernTarget", 12030.5, 230.5);
        target.m_143403_(GameType.SURVIVAL);
        try {
            CrystalWyvernEntity wyvern = MobArena.spawn(level, ModEntities.CRYSTAL_WYVERN.get(), 12010.5, 64, 230.5);
            noAi(wyvern);
            SoulFireCowEntity cow = MobArena.spawn(level, ModEntities.SOUL_FIRE_COW.get(), 12030.5, 64, 230.5);
            noAi(cow);
            // Both mobs have no goals, so the cow cannot walk in or out of reach and only the
            // wyvern's own tick acts on the target set here.
            wyvern.m_6710_(cow);
            float full = cow.m_21223_();
            host.tick(40);
            // 20 blocks is past the 18-block reach.
            assertEquals(full, cow.m_21223_());

            // At x 12022.5 the cow is 12 blocks from the wyvern, inside reach, and one beam within
            // 20 ticks costs it 12 health.
            cow.m_6034_(12022.5, 64, 230.5);
            host.tick(20);
            assertEquals(full - 12.0F, cow.m_21223_(), 0.01F);
            // f_19802_ is zeroed before the long wait, so over the next 100 ticks the unchanged
            // health comes down to the wyvern's cooldown, as the test's name says.
            cow.f_19802_ = 0;
            host.tick(100);
            assertEquals(full - 12.0F, cow.m_21223_(), 0.01F);

            AncientWyvernEntity ancient = MobArena.spawn(level, ModEntities.ANCIENT_WYVERN.get(), 12010.5, 64, 240.5);
            // The kill's damage source is built with m_269075_ from the target; the scale and the
            // heart must each drop exactly once.
            host.kill(ancient, level.m_269111_().m_269075_(target));
            assertEquals(1, MobArena.drops(level, ModItems.ANCIENT_WYVERN_SCALE.get()));
            assertEquals(1, MobArena.drops(level, ModItems.ANCIENT_WYVERN_HEART.get()));
        } finally {
            MobArena.clear(host, target);
        }
    }

    @Test
    void goliathStalkerHuntsThePlayerButNotAnotherGoliath() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 280, 30);
        ServerPlayer prey = MobArena.player(host, "mobsPrey", 12015.5, 285.5);
        prey.m_143403_(GameType.SURVIVAL);
        try {
            // 500 health lets the prey last 100 ticks against two attackers, while the check below
            // still shows that it was hit.
            prey.m_21051_(Attributes.f_22276_).m_22100_(500.0);
            prey.m_21153_(500.0F);
            GoliathStalkerEntity goliath = MobArena.spawn(level, ModEntities.GOLIATH_STALKER.get(), 12015.5, 64, 290.5);
            // The second goliath stands only 2 blocks from the first, yet after 100 ticks both
            // must target the prey rather than each other.
            GoliathStalkerEntity other = MobArena.spawn(level, ModEntities.GOLIATH_STALKER.get(), 12015.5, 64, 292.5);
            host.tick(100);
            assertEquals(prey, goliath.m_5448_());
            assertEquals(prey, other.m_5448_());
            assertTrue(prey.m_21223_() < 500.0F);
        } finally {
            prey.m_21051_(Attributes.f_22276_).m_22100_(20.0);
            MobArena.clear(host, prey);
        }
    }

    @Test
    void graveStalkerCreepsUnwatchedFreezesWatchedLocksWithinFiveBlocksAndHidesInTheDark() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 320, 40);
        ServerPlayer player = MobArena.player(host, "mobsWatcher", 12010.5, 330.5);
        player.m_143403_(GameType.SURVIVAL);
        player.m_20331_(true);
        try {
            // The stalker stands 12 blocks east of the player at x 12010.5, beyond the five-block
            // lock distance.
            GraveStalkerEntity grave = MobArena.spawn(level, ModEntities.GRAVE_STALKER.get(), 12022.5, 64, 330.5);
            noAi(grave);
            // Facing east, at the stalker: it stops and stares.
            player.m_146922_(-90.0F);
            host.tick(1);
            assertNull(grave.m_5448_());
            assertTrue(grave.m_21573_().m_26571_());
            // Facing west, away from it: it creeps closer.
            player.m_146922_(90.0F);
            host.tick(1);
            // Turning away starts the creep: getTargetEntity on m_21573_ returns the player, at
            // speed 0.62.
            assertEquals(player, grave.m_21573_().getTargetEntity());
            assertEquals(0.62D, grave.m_21573_().getSpeed());

            // x 12018.5 is 4 blocks from the stalker at 12022.5, which is within five, so the
            // stalker now targets the player.
            player.m_6034_(12018.5, 64, 330.5);
            host.tick(1);
            assertEquals(player, grave.m_5448_());
            // The stalker is saved, discarded and recreated from the tag. With the player 12
            // blocks away again, the reloaded one still targets the player, so the lock survives
            // saving and is not dropped by distance.
            CompoundTag saved = grave.m_20240_(new CompoundTag());
            grave.m_146870_();
            GraveStalkerEntity loaded = ModEntities.GRAVE_STALKER.get().m_20615_(level);
            loaded.m_20258_(saved);
            level.m_7967_(loaded);
            player.m_6034_(12010.5, 64, 330.5);
            host.tick(1);
            assertEquals(player, loaded.m_5448_());

            // The two are set 50 blocks apart with no motion, and the light at the stalker's block
            // is forced to 2 and then 15 to flip its m_20145_ flag.
            player.m_6034_(12080.5, 64, 330.5);
            loaded.m_6021_(12030.5, 64, 330.5);
            loaded.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            level.setLightLevel(new BlockPos(12030, 64, 330), 2);
            host.tick(2);
            assertNull(loaded.m_5448_());
            assertTrue(loaded.m_20145_());
            level.setLightLevel(new BlockPos(12030, 64, 330), 15);
            host.tick(1);
            assertFalse(loaded.m_20145_());
        } finally {
            level.setLightLevel(new BlockPos(12030, 64, 330), null);
            player.m_20331_(false);
            MobArena.clear(host, player);
        }
    }

    @Test
    void friendlyShadowFightsMonstersNearItsOwnerAndTakesCommandsButNeverAgainstItsOwner() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 380, 30);
        ServerPlayer owner = MobArena.player(host, "mobsShadowOwner", 12010.5, 390.5);
        owner.m_143403_(GameType.CREATIVE);
        try {
            ShadowEntity shadow = MobArena.spawn(level, ModEntities.SHADOW.get(), 12012.5, 65, 390.5);
            shadow.setFriendlySummon(owner.m_20148_());
            SoulFireZombieEntity zombie = MobArena.spawn(level, ModEntities.SOUL_FIRE_ZOMBIE.get(), 12020.5, 64, 390.5);
            // The zombie starts 8 blocks east of the shadow; within 40 ticks the shadow must
            // target it and hurt it.
            float full = zombie.m_21223_();
            host.tick(40);
            assertEquals(zombie, shadow.m_5448_());
            assertTrue(zombie.m_21223_() < full);
            assertTrue(shadow.m_20145_());

            SoulFireZombieEntity other = MobArena.spawn(level, ModEntities.SOUL_FIRE_ZOMBIE.get(), 12000.5, 64, 395.5);
            // An attack order naming the owner is ignored and the shadow keeps the zombie, while
            // an order naming the second zombie takes effect by the next tick.
            shadow.commandAttack(owner, 100);
            assertEquals(zombie, shadow.m_5448_());
            shadow.commandAttack(other, 100);
            host.tick(1);
            assertEquals(other, shadow.m_5448_());

            ShadowEntity shortLived = MobArena.spawn(level, ModEntities.SHADOW.get(), 12012.5, 65, 385.5);
            // With 3 as its last argument, this shadow must read m_213877_ true after 5 ticks.
            shortLived.setFriendlySummon(owner.m_20148_(), 3);
            host.tick(5);
            assertTrue(shortLived.m_213877_());

            // A shadow vex drops a target that is itself a shadow mob.
            ShadowVexEntity vex = MobArena.spawn(level, ModEntities.SHADOW_VEX.get(), 12005.5, 65, 385.5);
            vex.m_6710_(shadow);
            host.tick(1);
            assertNull(vex.m_5448_());
        } finally {
            MobArena.clear(host, owner);
        }
    }

    @Test
    void deathVexThrowsItsSpearAtItsTargetAndGetsItBack() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12040, 380, 30);
        try {
            SoulFireCowEntity cow = MobArena.spawn(level, ModEntities.SOUL_FIRE_COW.get(), 12058.5, 64, 390.5);
            noAi(cow);
            // The vex spawns 10 blocks west of the cow, one block up, already holding a spear of
            // the soul spear family.
            DeathVexEntity vex = MobArena.spawn(level, ModEntities.DEATH_VEX.get(), 12048.5, 65, 390.5);
            assertTrue(SoulSpearItem.isSoulSpearFamily(vex.m_21205_()));
            float full = cow.m_21223_();
            vex.m_6710_(cow);
            boolean thrown = false;
            for (int t = 0; t < 60 && !thrown; t++) {
                host.tick(1);
                // The cow is set as target again each tick, so it stays the target for the whole
                // wait of at most 60 ticks.
                vex.m_6710_(cow);
                thrown = vex.isSpearInFlight();
            }
            assertTrue(thrown);
            // While the spear flies, the main hand is empty and exactly one spear projectile
            // exists in the region.
            assertTrue(vex.m_21205_().m_41619_());
            assertEquals(1, MobArena.all(level, SoulSpearProjectileEntity.class).size());
            // Waits up to 200 ticks for the spear to come back; the cow must then be hurt and the
            // spear back in the main hand.
            for (int t = 0; t < 200 && vex.isSpearInFlight(); t++) {
                host.tick(1);
            }
            assertTrue(cow.m_21223_() < full);
            assertFalse(vex.isSpearInFlight());
            assertTrue(SoulSpearItem.isSoulSpearFamily(vex.m_21205_()));
        } finally {
            MobArena.clear(host);
        }
    }

    @Test
    void soulSeekerModesChooseTheirTargetsAndLifetimes() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12080, 380, 30);
        ServerPlayer owner = MobArena.player(host, "mobsSeekerOwner", 12090.5, 390.5);
        owner.m_143403_(GameType.SURVIVAL);
        owner.m_20331_(true);
        try {
            SoulFireCowEntity cow = MobArena.spawn(level, ModEntities.SOUL_FIRE_COW.get(), 12094.5, 64, 394.5);
            noAi(cow);
            SoulFireCreeperEntity creeper = MobArena.spawn(level, ModEntities.SOUL_FIRE_CREEPER.get(), 12096.5, 64, 386.5);
            noAi(creeper);
            // The four seekers cover four modes: a friendly summon of the owner, a shadow ally
            // with a random id, a temporary summon with 3, and a friendly summon whose owner UUID
            // belongs to no player here.
            SoulSeekerEntity friendly = MobArena.spawn(level, ModEntities.SOUL_SEEKER.get(), 12091.5, 65, 390.5);
            friendly.setFriendlySummon(owner.m_20148_());
            SoulSeekerEntity ally = MobArena.spawn(level, ModEntities.SOUL_SEEKER.get(), 12089.5, 65, 391.5);
            ally.setShadowAlly(java.util.UUID.randomUUID());
            SoulSeekerEntity temporary = MobArena.spawn(level, ModEntities.SOUL_SEEKER.get(), 12089.5, 65, 389.5);
            temporary.setTemporarySummon(owner.m_20148_(), 3);
            SoulSeekerEntity orphan = MobArena.spawn(level, ModEntities.SOUL_SEEKER.get(), 12092.5, 65, 392.5);
            orphan.setFriendlySummon(java.util.UUID.randomUUID());
            host.tick(1);
            // The cow is 5 blocks from the friendly seeker and the creeper about 6.4, yet the
            // seeker picks the creeper, so distance alone does not decide its target.
            assertEquals(creeper, friendly.m_5448_());
            assertEquals(owner, ally.m_5448_());
            // The orphan is gone after one tick; the temporary seeker outlasts tick 1 and is gone
            // by tick 4.
            assertTrue(orphan.m_213877_());
            assertFalse(temporary.m_213877_());
            host.tick(3);
            assertTrue(temporary.m_213877_());
            assertTrue(friendly.m_20145_());
        } finally {
            owner.m_20331_(false);
            MobArena.clear(host, owner);
        }
    }

    @Test
    void fireWispPutsOutItsOwnerOnceAndBurnsNearbyMonsters() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 420, 30);
        ServerPlayer owner = MobArena.player(host, "mobsWispOwner", 12010.5, 430.5);
        owner.m_143403_(GameType.SURVIVAL);
        try {
            WispEntity wisp = MobArena.spawn(level, ModEntities.WISP.get(), 12011.5, 65, 430.5);
            wisp.setWispVariant(WispVariant.FIRE);
            wisp.setTamedOwner(owner.m_20148_());
            SoulFireZombieEntity zombie = MobArena.spawn(level, ModEntities.SOUL_FIRE_ZOMBIE.get(), 12012.5, 64, 431.5);
            noAi(zombie);
            owner.m_20254_(5);
            // The message count is noted before the tick, so the wisp's message can be read by
            // index afterwards.
            int seen = owner.sentMessages.size();
            host.tick(1);
            assertFalse(owner.m_6060_());
            assertTrue(owner.m_21023_(MobEffects.f_19607_));
            assertEquals("Your Fire Wisp smothers the flames around you.", owner.sentMessages.get(seen).getString());
            // The same tick also gives the zombie one block away an m_20094_ above zero.
            assertTrue(zombie.m_20094_() > 0);
            // Five minutes before it saves the owner again.
            owner.m_21195_(MobEffects.f_19607_);
            owner.m_20254_(5);
            // The soul-fire zombie is fire-immune: eternal soul fire costs it nothing.
            level.m_46597_(zombie.m_20183_(), ModBlocks.ETERNAL_SOUL_FIRE.get().m_49966_());
            float health = zombie.m_21223_();
            host.tick(1);
            assertTrue(owner.m_6060_());
            assertEquals(health, zombie.m_21223_());
            // The fire block is removed here because MobArena.clear handles entities and players
            // only.
            level.m_46597_(zombie.m_20183_(), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        } finally {
            MobArena.clear(host, owner);
        }
    }

    @Test
    void wispPowersByVariant() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12040, 420, 30);
        ServerPlayer owner = MobArena.player(host, "mobsWispKeeper", 12050.5, 430.5);
        owner.m_143403_(GameType.CREATIVE);
        try {
            WispEntity poison = MobArena.spawn(level, ModEntities.WISP.get(), 12050.5, 65, 432.5);
            poison.setWispVariant(WispVariant.POISON);
            poison.setTamedOwner(owner.m_20148_());
            SoulFireCreeperEntity zombie = MobArena.spawn(level, ModEntities.SOUL_FIRE_CREEPER.get(), 12051.5, 64, 432.5);
            noAi(zombie);
            host.tick(1);
            // The creeper gets f_19614_ at amplifier 2 on the first tick, and once removed it is
            // not put back on the next tick.
            assertEquals(2, zombie.m_21124_(MobEffects.f_19614_).m_19564_());
            zombie.m_21195_(MobEffects.f_19614_);
            host.tick(1);
            assertFalse(zombie.m_21023_(MobEffects.f_19614_));
            // Discarded so it cannot act while the soul wisp is tested at the same spot.
            poison.m_146870_();

            WispEntity soul = MobArena.spawn(level, ModEntities.WISP.get(), 12050.5, 65, 432.5);
            soul.setWispVariant(WispVariant.SOUL);
            soul.setTamedOwner(owner.m_20148_());
            SoulSeekerEntity seeker = MobArena.spawn(level, ModEntities.SOUL_SEEKER.get(), 12054.5, 65, 432.5);
            // One tick near the soul wisp makes the plain seeker, 4 blocks away, a friendly summon
            // owned by the wisp's owner.
            host.tick(1);
            assertTrue(seeker.isFriendlySummon());
            assertEquals(owner.m_20148_(), seeker.getOwnerUUID());

            // An air wisp catches a long fall with a moment of levitation, not a minute of it.
            WispEntity air = MobArena.spawn(level, ModEntities.WISP.get(), 12050.5, 101, 432.5);
            air.setWispVariant(WispVariant.AIR);
            air.setTamedOwner(owner.m_20148_());
            // The owner is placed at y 100 with f_19789_ at 31; after one tick it must read 0 and
            // carry f_19620_, and 20 ticks later the effect must be gone.
            owner.m_6034_(12050.5, 100, 430.5);
            owner.f_19789_ = 31.0F;
            host.tick(1);
            assertEquals(0.0F, owner.f_19789_);
            assertTrue(owner.m_21023_(MobEffects.f_19620_));
            host.tick(20);
            assertFalse(owner.m_21023_(MobEffects.f_19620_));
        } finally {
            MobArena.clear(host, owner);
        }
    }

    @Test
    void scrapperIsTamedAndHealedWithAFlameSoulThenAssistsItsOwner() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 460, 40);
        ServerPlayer tamer = MobArena.player(host, "mobsTamer", 12010.5, 470.5);
        ServerPlayer stranger = MobArena.player(host, "mobsStranger", 12008.5, 470.5);
        tamer.m_143403_(GameType.SURVIVAL);
        tamer.m_20331_(true);
        stranger.m_143403_(GameType.CREATIVE);
        try {
            ScrapperEntity scrapper = MobArena.spawn(level, ModEntities.SCRAPPER.get(), 12012.5, 66, 470.5);
            // Three flame souls: taming uses one, leaving 2, and the owner's heal uses another,
            // leaving 1.
            tamer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FLAME_SOUL.get(), 3));
            host.interact(tamer, scrapper, InteractionHand.MAIN_HAND);
            assertTrue(scrapper.isTamed());
            assertEquals(tamer, scrapper.m_269323_());
            assertEquals("mobsTamer's Scrapper", scrapper.m_7770_().getString());
            assertEquals(2, tamer.m_21205_().m_41613_());

            scrapper.m_21153_(10.0F);
            stranger.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FLAME_SOUL.get()));
            // The stranger's flame soul leaves the scrapper at 10 health, while the tamer's heals
            // it to full.
            host.interact(stranger, scrapper, InteractionHand.MAIN_HAND);
            assertEquals(10.0F, scrapper.m_21223_());
            host.interact(tamer, scrapper, InteractionHand.MAIN_HAND);
            assertEquals(scrapper.m_21233_(), scrapper.m_21223_());
            assertEquals(1, tamer.m_21205_().m_41613_());

            // The owner walks off: it follows.
            tamer.m_6034_(12035.5, 64, 470.5);
            // x 12035.5 is 23 blocks from the scrapper at 12012.5, so before is over 20, and after
            // 100 ticks the distance must be under 10.
            double before = scrapper.m_20270_(tamer);
            host.tick(100);
            assertTrue(before > 20.0 && scrapper.m_20270_(tamer) < 10.0, "distance " + scrapper.m_20270_(tamer));

            // The owner strikes a zombie: it joins in with fireballs.
            SoulFireZombieEntity zombie = MobArena.spawn(level, ModEntities.SOUL_FIRE_ZOMBIE.get(), scrapper.m_20185_() + 8.0, 64, 478.5);
            // The zombie has no goals and stands 8 blocks east of wherever the scrapper ended up;
            // the tamer's attack is what should draw the scrapper in.
            noAi(zombie);
            host.attack(tamer, zombie);
            boolean fired = false;
            for (int t = 0; t < 60 && !fired; t++) {
                host.tick(1);
                // Succeeds as soon as any SmallFireball has the scrapper as its m_19749_, within
                // 60 ticks.
                fired = MobArena.all(level, SmallFireball.class).stream().anyMatch(b -> b.m_19749_() == scrapper);
            }
            assertTrue(fired);
        } finally {
            tamer.m_20331_(false);
            MobArena.clear(host, tamer, stranger);
        }
    }

    @Test
    void shadowCreeperTurnsInvisibleWhileStalkingAndExplodesWithinTwoBlocks() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 520, 40);
        ServerPlayer player = MobArena.player(host, "mobsCreeperPrey", 12030.5, 530.5);
        player.m_143403_(GameType.SURVIVAL);
        try {
            // At 20 blocks from the player the creeper's m_20145_ flag stays false; at 10 blocks
            // it turns true and getTargetEntity on m_21573_ returns the player.
            ShadowCreeperEntity creeper = MobArena.spawn(level, ModEntities.SHADOW_CREEPER.get(), 12010.5, 64, 530.5);
            host.tick(1);
            assertFalse(creeper.m_20145_());
            player.m_6034_(12020.5, 64, 530.5);
            host.tick(1);
            assertTrue(creeper.m_20145_());
            assertEquals(player, creeper.m_21573_().getTargetEntity());

            // Health is set to 20 and the player is put 1.5 blocks from the creeper, inside two
            // blocks; one tick later the creeper must be gone and the player must have lost
            // health.
            player.m_21153_(20.0F);
            player.m_6034_(creeper.m_20185_() + 1.5, 64, 530.5);
            host.tick(1);
            assertTrue(creeper.m_213877_());
            assertTrue(player.m_21223_() < 20.0F);
        } finally {
            MobArena.clear(host, player);
        }
    }

    @Test
    void shadowSymbioteIsDrawnToASpiritAndPromptsTheBondEvery160Ticks() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 560, 40);
        ServerPlayer spirit = MobArena.player(host, "mobsSpirit", 12010.5, 570.5);
        try {
            ShadowSymbioteEntity symbiote = MobArena.spawn(level, ModEntities.SHADOW_SYMBIOTE.get(), 12016.5, 64, 570.5);
            // The symbiote stands 6 blocks from a player not yet cursed, so 10 ticks bring no
            // message.
            noAi(symbiote);
            int seen = spirit.sentMessages.size();
            host.tick(10);
            assertEquals(seen, spirit.sentMessages.size());

            // ACCURSED is written straight into the curse data and the phase is set to SPIRIT;
            // finally removes the flag again.
            PlayerCurseState.getData(spirit).m_128379_(PlayerCurseState.ACCURSED, true);
            PlayerCurseState.setPhase(spirit, PlayerCurseState.SPIRIT);
            host.tick(5);
            assertEquals(spirit, symbiote.m_21573_().getTargetEntity());
            assertEquals(seen + 1, spirit.sentMessages.size());
            assertEquals("This symbiote wants to bond with you, right click to accept it", spirit.sentMessages.get(seen).getString());
            // If the first prompt comes at tick k of the 5, with k from 1 to 5, the second is due
            // at k + 160, between 161 and 165. So no second prompt by tick 155, and one by tick
            // 165.
            host.tick(150);
            assertEquals(seen + 1, spirit.sentMessages.size());
            host.tick(10);
            assertEquals(seen + 2, spirit.sentMessages.size());
        } finally {
            PlayerCurseState.getData(spirit).m_128473_(PlayerCurseState.ACCURSED);
            MobArena.clear(host, spirit);
        }
    }
}
