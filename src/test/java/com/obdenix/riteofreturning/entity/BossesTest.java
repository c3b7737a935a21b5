/*
 * Checks five boss mobs and one poison projectile in a booted test host. Each test lays a floor at
 * its own x origin near 12000, joins a player, spawns the mob and steps the host a set number of
 * ticks to check timed attacks, health thresholds, refused damage and drops. Every body sits in
 * try/finally, so MobArena.clear removes the player even when an assertion fails; tests that
 * change the level difficulty or the player's m_20331_ flag restore them there too. The private
 * hurtTo helper lowers a mob to a fraction of its max health in 10-point hits, so each phase
 * threshold is crossed on its own.
 */
package com.obdenix.riteofreturning.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.registry.ModEffects;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;
import host.Host;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BossesTest {
    /**
     * Phobetor's damage rules and clone phases, then a save and load round trip of its health.
     */
    @Test
    void phobetorIsHurtOnlyByABroadswordHolderAndSplitsIntoClonesAtThreeQuarters() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12000, 0, 40);
        ServerPlayer knight = MobArena.player(host, "mobsKnight", 12010.5, 10.5);
        try {
            FirstThalleousEntity boss = MobArena.spawn(level, ModEntities.FIRST_THALLEOUS.get(), 12014.5, 64, 10.5);
            knight.m_143403_(GameType.CREATIVE);
            // After 21 ticks the knight must see a boss bar whose name is exactly "Phobetor".
            host.tick(21);
            assertTrue(knight.bossBars.stream().anyMatch(b -> b.m_18861_().getString().equals("Phobetor")));
            float full = boss.m_21233_();

            // Without the broadsword in hand even a 300 hit is refused and health stays at full.
            assertFalse(host.hurt(boss, level.m_269111_().m_269075_(knight), 300.0F));
            assertEquals(full, boss.m_21223_());

            knight.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOULFIRE_BROADSWORD.get()));
            // The broadsword hit must land, and must leave health at or below three quarters but
            // above half, so one blow crosses only the first threshold.
            assertTrue(host.hurt(boss, level.m_269111_().m_269075_(knight), 400.0F));
            float hurt = boss.m_21223_();
            assertTrue(hurt <= full * 0.75F && hurt > full * 0.5F, "health " + hurt);
            host.tick(1);
            // The split shows one tick after the hit: exactly two of the boss's entities report
            // isShadowPhobetor.
            assertEquals(2, MobArena.all(level, FirstThalleousEntity.class).stream().filter(FirstThalleousEntity::isShadowPhobetor).count());
            // While its clones live, even the broadsword does nothing.
            boss.f_19802_ = 0;
            assertFalse(host.hurt(boss, level.m_269111_().m_269075_(knight), 50.0F));
            assertEquals(hurt, boss.m_21223_());

            // With the clones gone it can be hurt again; at half health three more come.
            MobArena.all(level, FirstThalleousEntity.class).stream().filter(FirstThalleousEntity::isShadowPhobetor).forEach(c -> c.m_146870_());
            // Starting from between three quarters and half, 10-point hits step health down until
            // it is at or below half.
            hurtTo(host, boss, level.m_269111_().m_269075_(knight), 0.5F);
            host.tick(1);
            // The first two clones were removed, so all three shadows counted here come from the
            // half-health split.
            assertEquals(3, MobArena.all(level, FirstThalleousEntity.class).stream().filter(FirstThalleousEntity::isShadowPhobetor).count());

            // Saved and loaded again, as when its chunk unloads, it keeps its wounds.
            float wounded = boss.m_21223_();
            // The boss's state is written into a fresh tag, then the boss is discarded and a new
            // entity of the same type loads that tag before being added to the level.
            CompoundTag saved = boss.m_20240_(new CompoundTag());
            boss.m_146870_();
            FirstThalleousEntity reloaded = ModEntities.FIRST_THALLEOUS.get().m_20615_(level);
            reloaded.m_20258_(saved);
            level.m_7967_(reloaded);
            // Ticking 21 times checks that the loaded health survives the entity's own ticks, not
            // only the load call.
            host.tick(21);
            assertEquals(wounded, reloaded.m_21223_());
        } finally {
            MobArena.clear(host, knight);
        }
    }

    @Test
    void phoenixIsRebornOnceThenDiesDroppingItsHeart() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12040, 0, 20);
        ServerPlayer hunter = MobArena.player(host, "mobsHunter", 12045.5, 5.5);
        hunter.m_143403_(GameType.CREATIVE);
        try {
            SoulfirePhoenixEntity phoenix = MobArena.spawn(level, ModEntities.SOULFIRE_PHOENIX.get(), 12050.5, 64, 10.5);
            host.tick(1);
            // One tick after the spawn, the creative hunter already sees exactly one boss bar.
            assertTrue(hunter.bossBars.size() == 1);

            // A survival hunter is circled; the first dive, 81 ticks on, reaches it from the orbit.
            hunter.m_143403_(GameType.SURVIVAL);
            host.tick(80);
            // 80 ticks have passed. m_20095_ is called and health is reset to 20 just before the
            // 81st tick, so the 16 points lost by the check below come from the dive alone.
            hunter.m_20095_();
            hunter.m_21153_(20.0F);
            host.tick(1);
            assertEquals(4.0F, hunter.m_21223_(), 0.01F);
            assertTrue(hunter.m_6060_());
            hunter.m_143403_(GameType.CREATIVE);

            // The first lethal hit is refused. The phoenix stays alive at 40% of its max health
            // and writes PhoenixRebirthed as true into its saved tag, so the rebirth persists.
            assertFalse(host.hurt(phoenix, level.m_269111_().m_269075_(hunter), 1000.0F));
            assertTrue(phoenix.m_6084_());
            assertEquals(phoenix.m_21233_() * 0.4F, phoenix.m_21223_(), 0.01F);
            assertTrue(phoenix.m_20240_(new CompoundTag()).m_128471_("PhoenixRebirthed"));

            // A second lethal hit with f_19802_ cleared kills it, and exactly one phoenix heart is
            // dropped.
            phoenix.f_19802_ = 0;
            assertTrue(host.hurt(phoenix, level.m_269111_().m_269075_(hunter), 1000.0F));
            assertFalse(phoenix.m_6084_());
            assertEquals(1, MobArena.drops(level, ModItems.PHOENIX_HEART.get()));
        } finally {
            MobArena.clear(host, hunter);
        }
    }

    @Test
    void shadowOfFlamesCallsThreeSeekersAtHalfAndAtAQuarterHealthAndDropsBothTotems() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12070, 0, 20);
        ServerPlayer hunter = MobArena.player(host, "mobsFlameHunter", 12072.5, 2.5);
        hunter.m_143403_(GameType.CREATIVE);
        try {
            ShadowOfFlamesEntity boss = MobArena.spawn(level, ModEntities.SHADOW_OF_FLAMES.get(), 12080.5, 64, 10.5);
            host.tick(1);
            assertTrue(hunter.bossBars.size() == 1);

            hurtTo(host, boss, level.m_269111_().m_269075_(hunter), 0.6F);
            host.tick(1);
            // At 60% of max health no seeker exists yet, so the first call only starts below half.
            assertEquals(0, MobArena.all(level, SoulSeekerEntity.class).size());
            hurtTo(host, boss, level.m_269111_().m_269075_(hunter), 0.5F);
            host.tick(1);
            assertEquals(3, MobArena.all(level, SoulSeekerEntity.class).size());
            hurtTo(host, boss, level.m_269111_().m_269075_(hunter), 0.25F);
            host.tick(1);
            // Six in all: the quarter threshold adds three more, and the three from the half
            // threshold remain.
            assertEquals(6, MobArena.all(level, SoulSeekerEntity.class).size());

            host.kill(boss, level.m_269111_().m_269075_(hunter));
            assertEquals(1, MobArena.drops(level, ModItems.TOTEM_OF_FLAMES.get()));
            assertEquals(1, MobArena.drops(level, ModItems.TOTEM_OF_SOULS.get()));
        } finally {
            MobArena.clear(host, hunter);
        }
    }

    @Test
    void ashenWitherBlazeFiresOnItsTimersRefusesFireAndLeavesOnPeaceful() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12100, 0, 40);
        ServerPlayer trial = MobArena.player(host, "mobsTrial", 12120.5, 20.5);
        trial.m_143403_(GameType.SURVIVAL);
        trial.m_20331_(true);
        // The level's difficulty is saved before it is forced to NORMAL, and the finally block
        // puts it back.
        Difficulty difficulty = level.m_46791_();
        level.setDifficulty(Difficulty.NORMAL);
        try {
            AshenWitherBlazeBossEntity boss = MobArena.spawn(level, ModEntities.ASHEN_WITHER_BLAZE.get(), 12120.5, 66, 10.5);
            // At 39 ticks the blaze already targets the player and shows its bar but has fired
            // nothing; the 40th tick releases three small fireballs at once.
            host.tick(39);
            assertEquals(trial, boss.m_5448_());
            assertTrue(trial.bossBars.size() == 1);
            assertEquals(0, MobArena.all(level, SmallFireball.class).size());
            host.tick(1);
            assertEquals(3, MobArena.all(level, SmallFireball.class).size());
            // The MobEffects.f_19615_ effect is still absent after the volley, and 60 ticks later
            // it is present at amplifier 1.
            assertFalse(trial.m_21023_(MobEffects.f_19615_));
            host.tick(60);
            assertEquals(1, trial.m_21124_(MobEffects.f_19615_).m_19564_());

            // Two sources that carry no attacker are refused; a 10 hit credited to the player,
            // with f_19802_ cleared, lands.
            assertFalse(host.hurt(boss, level.m_269111_().m_269549_(), 10.0F));
            assertFalse(host.hurt(boss, level.m_269111_().m_269079_(DamageTypes.f_268631_), 10.0F));
            boss.f_19802_ = 0;
            assertTrue(host.hurt(boss, level.m_269111_().m_269075_(trial), 10.0F));

            // One tick at peaceful is enough for the boss to be removed and its bar to leave the
            // player.
            level.setDifficulty(Difficulty.PEACEFUL);
            host.tick(1);
            assertTrue(boss.m_213877_());
            assertTrue(trial.bossBars.isEmpty());
        } finally {
            level.setDifficulty(difficulty);
            trial.m_20331_(false);
            MobArena.clear(host, trial);
        }
    }

    @Test
    void shadowAngelDragonBeamsItsTargetOnItsTimerAndDropsItsHeart() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12160, 40, 40);
        ServerPlayer target = MobArena.player(host, "mobsAngelTarget", 12180.5, 60.5);
        target.m_143403_(GameType.SURVIVAL);
        target.m_20331_(true);
        try {
            ShadowAngelDragonEntity dragon = MobArena.spawn(level, ModEntities.SHADOW_ANGEL_DRAGON.get(), 12180.5, 70, 50.5);
            // After 70 ticks the dragon targets the player and shows a bar named "Shadow Angel
            // Dragon", but LICHS_CURSE only appears in the next two ticks.
            host.tick(70);
            assertEquals(target, dragon.m_5448_());
            assertTrue(target.bossBars.stream().anyMatch(b -> b.m_18861_().getString().equals("Shadow Angel Dragon")));
            assertFalse(target.m_21023_(ModEffects.LICHS_CURSE.get()));
            host.tick(2);
            assertTrue(target.m_21023_(ModEffects.LICHS_CURSE.get()));

            host.kill(dragon, level.m_269111_().m_269075_(target));
            assertEquals(1, MobArena.drops(level, ModItems.ANGEL_DRAGON_HEART.get()));
        } finally {
            target.m_20331_(false);
            MobArena.clear(host, target);
        }
    }

    @Test
    void spiderPalPoisonHitsWithItsVariantAndExpiresAfter80Ticks() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        MobArena.floor(level, 12140, 0, 20);
        ServerPlayer target = MobArena.player(host, "mobsPoisoned", 12150.5, 10.5);
        target.m_143403_(GameType.SURVIVAL);
        try {
            SpiderPalEntity spider = MobArena.spawn(level, ModEntities.SPIDER_PAL.get(), 12145.5, 64, 10.5);
            spider.setVariant(SpiderPalVariant.ROYAL);
            target.m_21153_(20.0F);
            SpiderPalPoisonProjectileEntity shot = new SpiderPalPoisonProjectileEntity(level, spider);
            // The shot starts at x 12148.5, between the spider at 12145.5 and the target at
            // 12150.5, moving 0.5 blocks a tick along x, so it reaches the target well inside 10
            // ticks.
            shot.m_6034_(12148.5, 65.0, 10.5);
            shot.m_20256_(new Vec3(0.5, 0.0, 0.0));
            level.m_7967_(shot);
            host.tick(10);
            // The hit removes the shot, takes the target from 20 to 10 health and leaves
            // MobEffects.f_19614_ at amplifier 2.
            assertTrue(shot.m_213877_());
            assertEquals(10.0F, target.m_21223_(), 0.01F);
            assertEquals(2, target.m_21124_(MobEffects.f_19614_).m_19564_());

            SpiderPalPoisonProjectileEntity stray = new SpiderPalPoisonProjectileEntity(level, spider);
            // No velocity is set on this shot, and its position is away from the target at z 15.5
            // and y 70, so nothing ends it early.
            stray.m_6034_(12145.5, 70.0, 15.5);
            level.m_7967_(stray);
            // It is still present after 80 ticks and removed on the 81st, so its lifetime ends on
            // the tick after 80.
            host.tick(80);
            assertFalse(stray.m_213877_());
            host.tick(1);
            assertTrue(stray.m_213877_());
        } finally {
            MobArena.clear(host, target);
        }
    }

    /** Hurts the mob in small hits (as blows land) until its health is at or below the fraction. */
    private static void hurtTo(Host host, LivingEntity mob, DamageSource source, float fraction) {
        // The mob must accept the source, since the loop ends only when health falls. Health ends
        // up to 10 below the target: from 75 of 100 with fraction 0.5, hits go 65, 55, 45 and
        // stop.
        while (mob.m_21223_() > mob.m_21233_() * fraction) {
            mob.f_19802_ = 0;
            host.hurt(mob, source, 10.0F);
        }
    }
}
