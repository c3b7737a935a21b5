/*
 * Runs the server-side behaviour of the soulfire broadsword through Forge event callbacks. Kills
 * made by a player holding the sword credit a soul kill and refresh cooldowns. Each player tick
 * with the sword in the main hand emits a hand particle and runs a tentacle cooldown-and-scan
 * cycle kept in the player's persistent data. That cycle creates ActiveTentacle entries in a
 * shared static list, and each level tick animates, strikes and finally removes them. Tagged large
 * fireballs get particle trails while flying, and their impacts are cancelled and replaced with
 * custom damage, an explosion and fire placement.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.item.SoulfireBroadswordItem;
import com.obdenix.riteofreturning.item.SwordSocketHelper;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SoulfireBroadswordEvents {
    /**
     * Persistent-data keys holding absolute game ticks: when the next tentacle volley may fire,
     * and when a failed target scan may be retried. A missing or zero ready time means the cycle
     * has not started yet.
     */
    private static final String TENTACLE_READY_TIME_TAG = "RORSoulfireBroadswordTentacleReadyTime";
    private static final String TENTACLE_NEXT_SCAN_TIME_TAG = "RORSoulfireBroadswordTentacleNextScanTime";

    /**
     * Two near-black dust colours: a lighter, smaller one for accents and a darker, larger one for
     * the tentacle body.
     */
    private static final DustParticleOptions SHADOW_DUST = new DustParticleOptions(new Vector3f(0.015F, 0.010F, 0.030F), 0.72F);
    private static final DustParticleOptions DEEP_SHADOW_DUST = new DustParticleOptions(new Vector3f(0.002F, 0.002F, 0.008F), 0.95F);
    /**
     * Shared across every dimension; entries carry their dimension key, and each level ticks and
     * claims only its own.
     */
    private static final List<ActiveTentacle> ACTIVE_TENTACLES = new ArrayList<>();

    /**
     * Retraction length in ticks; the drawn fraction falls from 1 to 0 over this span.
     */
    private static final int TENTACLE_RETRACT_TICKS = 18;

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only kills whose damage source reports a server player as its entity are considered.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) {
            return;
        }

        // Either hand passes this check, but a soul kill is credited only for a main-hand sword,
        // while cooldowns refresh in both cases.
        if (!SoulfireBroadswordItem.hasBroadswordInHands(killer)) {
            return;
        }

        if (killer.m_21205_().m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            SoulfireBroadswordItem.addSoulKill(killer.m_21205_(), killer, event.getEntity());
        }

        SoulfireBroadswordItem.refreshCooldowns(killer);
    }


    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at the END phase, and only for server players in a server level.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (!SoulfireBroadswordItem.hasBroadswordInMainhand(player)) {
            return;
        }

        spawnSubtleHeldSoulParticles(level, player);
        tickSoulfireTentacle(level, player);
    }


    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The END-phase and client-side checks keep the shared tentacle list from being advanced
        // twice per tick or touched on a client.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_() || !(event.level instanceof ServerLevel level)) {
            return;
        }

        tickActiveTentacles(level);
        tickTrackedSoulFireballs(level);
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only large fireballs carrying one of the two custom tags are handled; all other
        // projectiles keep their normal impact.
        if (!(event.getProjectile() instanceof LargeFireball fireball) || !(fireball.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        boolean broadswordSoulFireball = fireball.m_19880_().contains("RORSoulfireBroadswordSoulFireball");
        boolean gemSoulFireball = fireball.m_19880_().contains("RorGemCindersSoulFireball");

        // When both tags are present, the gem branch below wins because it is checked first.
        if (!broadswordSoulFireball && !gemSoulFireball) {
            return;
        }

        // Cancelling suppresses the fireball's normal impact, so the effects below replace it, and
        // the fireball has to be discarded by hand afterwards.
        event.setCanceled(true);

        HitResult hit = event.getRayTraceResult();
        Vec3 impact = hit.m_82450_();
        Entity owner = fireball.m_19749_();

        if (gemSoulFireball) {
            SwordSocketHelper.handleGemSoulFireballImpact(level, fireball, impact, owner);
            fireball.m_146870_();
            return;
        }

        level.m_8767_(ParticleTypes.f_123745_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 170, 1.65, 1.35, 1.65, 0.10);
        level.m_8767_(ParticleTypes.f_123746_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 110, 1.9, 1.4, 1.9, 0.06);

        double radius = 6.0D;
        // The box reaches the corners, up to about 10.4 blocks away, so the loop trims it to a
        // 6-block sphere. The owner, dead entities and spectators are excluded.
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                new AABB(
                        impact.f_82479_ - radius,
                        impact.f_82480_ - radius,
                        impact.f_82481_ - radius,
                        impact.f_82479_ + radius,
                        impact.f_82480_ + radius,
                        impact.f_82481_ + radius
                ),
                entity -> entity.m_6084_() && entity != owner && !entity.m_5833_()
        );

        for (LivingEntity target : targets) {
            // The 0.25 floor keeps a target at the exact impact point from getting a zero
            // distance.
            double distance = Math.max(0.25D, target.m_20182_().m_82554_(impact));

            if (distance > radius) {
                continue;
            }

            // Damage falls off linearly over radius + 0.5 = 6.5 and never drops below 8. At
            // distance 0.25 it is 22 × (1 − 0.25/6.5) ≈ 21.2. At 3.25 it is 11. Past about 4.14
            // blocks the floor of 8 applies.
            float damage = (float) Math.max(8.0D, 22.0D * (1.0D - distance / (radius + 0.5D)));

            // A player owner gets a damage source built from the fireball and that player, so the
            // kill can reach onLivingDeath. Without a player owner, a level-wide source is used
            // instead.
            if (owner instanceof ServerPlayer playerOwner) {
                target.m_6469_(playerOwner.m_269291_().m_269453_(fireball, playerOwner), damage);
            } else {
                target.m_6469_(level.m_269111_().m_269425_(), damage);
            }

            target.m_20254_(8);
        }

        // Explosion of power 5, attributed to the owner, or to the fireball itself when there is
        // no owner.
        level.m_254849_(
                owner == null ? fireball : owner,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                5.0F,
                Level.ExplosionInteraction.MOB
        );

        // Spreads fire over a 5×3×5 block area around the impact block.
        placeSoulFire(level, BlockPos.m_274446_(impact), 2);

        fireball.m_146870_();
    }

    private static void spawnSubtleHeldSoulParticles(ServerLevel level, ServerPlayer player) {
        // The interval is clamped to at least 1 so the modulo below can never divide by zero. With
        // an interval of 4, a particle appears on every fourth tick of the player's tick counter.
        int interval = Math.max(1, CommonConfig.broadswordHeldParticleIntervalTicks());
        if (player.f_19797_ % interval != 0) {
            return;
        }

        Vec3 look = player.m_20154_().m_82541_();
        // Turning the horizontal part of the look vector by 90° gives a sideways axis. When
        // looking straight up or down it collapses to near zero, so +X is used instead.
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        if (right.m_82556_() < 0.001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }

        // The hand point sits 0.70 ahead of the eyes, 0.38 to the side and 0.55 below.
        Vec3 hand = player.m_146892_()
                .m_82549_(look.m_82490_(0.70D))
                .m_82549_(right.m_82490_(0.38D))
                .m_82492_(0.0D, 0.55D, 0.0D);

        level.m_8767_(ParticleTypes.f_123746_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 1, 0.035D, 0.035D, 0.035D, 0.0008D);
    }

    /**
     * Cooldown cycle: arm on first sight, wait for the ready time, then scan at the retry rate
     * until targets appear, and on success re-arm and clear the retry time. For example, with
     * cooldown 100 and retry 10: first held at tick 1000 means ready at 1100; an empty scan at
     * 1100 means the next scan is at 1110; a hit there means the next ready time is 1210.
     */
    private static void tickSoulfireTentacle(ServerLevel level, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long gameTime = level.m_46467_();

        long readyTime = data.m_128454_(TENTACLE_READY_TIME_TAG);

        ItemStack sword = player.m_21205_();

        // First sight of the sword only starts the cooldown, so no volley fires the moment it is
        // drawn. Times are absolute, so the cooldown keeps running while the sword is put away.
        if (readyTime <= 0L) {
            data.m_128356_(TENTACLE_READY_TIME_TAG, gameTime + getTentacleCooldownTicks(sword));
            return;
        }

        if (readyTime > gameTime) {
            return;
        }

        long nextScanTime = data.m_128454_(TENTACLE_NEXT_SCAN_TIME_TAG);

        if (nextScanTime > gameTime) {
            return;
        }

        // The retry time is written before scanning so that an empty scan waits for the retry
        // period instead of rescanning every tick.
        data.m_128356_(TENTACLE_NEXT_SCAN_TIME_TAG, gameTime + CommonConfig.broadswordTentacleScanRetryTicks());

        List<Mob> targets = findTentacleTargets(level, player, getTentacleCount(sword));

        if (targets.isEmpty()) {
            return;
        }

        data.m_128356_(TENTACLE_READY_TIME_TAG, gameTime + getTentacleCooldownTicks(sword));
        data.m_128356_(TENTACLE_NEXT_SCAN_TIME_TAG, 0L);

        for (Mob target : targets) {
            lashSoulfireTentacle(level, player, target);
        }
    }

    private static int getTentacleCooldownTicks(ItemStack sword) {
        // Stages 1 to 4 map to their own cooldowns; any other stage value uses the dormant
        // cooldown.
        return switch (SoulfireBroadswordItem.getAwakeningStage(sword)) {
            case 1 -> CommonConfig.broadswordTentacleFedCooldownTicks();
            case 2 -> CommonConfig.broadswordTentacleTrialCooldownTicks();
            case 3 -> CommonConfig.broadswordTentacleMeteorCooldownTicks();
            case 4 -> CommonConfig.broadswordTentacleDeathflameCooldownTicks();
            default -> CommonConfig.broadswordTentacleDormantCooldownTicks();
        };
    }

    private static int getTentacleCount(ItemStack sword) {
        // Stage 1 is resolved inside the default branch, which gives the same result as a separate
        // case would.
        return switch (SoulfireBroadswordItem.getAwakeningStage(sword)) {
            case 2 -> CommonConfig.broadswordTentacleTrialCount();
            case 3 -> CommonConfig.broadswordTentacleMeteorCount();
            case 4 -> CommonConfig.broadswordTentacleDeathflameCount();
            default -> SoulfireBroadswordItem.getAwakeningStage(sword) == 1
                    ? CommonConfig.broadswordTentacleFedCount()
                    : CommonConfig.broadswordTentacleDormantCount();
        };
    }

    private static List<Mob> findTentacleTargets(ServerLevel level, ServerPlayer player, int count) {
        double range = CommonConfig.broadswordTentacleRange();
        // The box grows by the range horizontally but only 4 blocks vertically. The
        // squared-distance test then trims it to a sphere, so the reach above and below the player
        // stays limited by the box.
        AABB searchBox = player.m_20191_().m_82377_(range, 4.0D, range);

        // Excludes dead mobs, spectators, allies of the player, tamed mobs and mobs already
        // claimed by a live tentacle in this level. The rest are ordered nearest first.
        List<Mob> possibleTargets = level.m_6443_(
                        Mob.class,
                        searchBox,
                        target -> target.m_6084_()
                                && !target.m_5833_()
                                && !target.m_7307_(player)
                                && !isTamedOrOwnedMob(target)
                                && player.m_20280_(target) <= range * range
                                && !isTargetAlreadyClaimed(level, target)
                ).stream()
                .sorted(Comparator.comparingDouble(player::m_20280_))
                .toList();

        List<Mob> targets = new ArrayList<>();
        Set<Integer> used = new HashSet<>();

        // The id set drops duplicates. Because the size check comes after adding, a count of zero
        // or less still returns one target whenever any exist.
        for (Mob target : possibleTargets) {
            if (used.add(target.m_19879_())) {
                targets.add(target);
            }

            if (targets.size() >= count) {
                break;
            }
        }

        return targets;
    }

    /**
     * Three tame checks cover tamable animals, horses and spider pals.
     */
    private static boolean isTamedOrOwnedMob(Mob target) {
        if (target instanceof TamableAnimal tameable && tameable.m_21824_()) {
            return true;
        }

        if (target instanceof AbstractHorse horse && horse.m_30614_()) {
            return true;
        }

        if (target instanceof SpiderPalEntity spiderPal && spiderPal.isTamed()) {
            return true;
        }

        return false;
    }

    /**
     * Linear scan over the shared list. The dimension check matters because entity ids only
     * identify an entity within one level.
     */
    private static boolean isTargetAlreadyClaimed(ServerLevel level, Entity target) {
        for (ActiveTentacle tentacle : ACTIVE_TENTACLES) {
            if (tentacle.isIn(level) && tentacle.targetId == target.m_19879_()) {
                return true;
            }
        }

        return false;
    }

    private static void lashSoulfireTentacle(ServerLevel level, ServerPlayer player, LivingEntity target) {
        // Guards against a target being claimed between the scan and the lash.
        if (isTargetAlreadyClaimed(level, target)) {
            return;
        }

        ACTIVE_TENTACLES.add(ActiveTentacle.create(level, player, target));

        // Played at the player's position, with pitch varying randomly between 0.52 and 0.68.
        level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_12404_,
                SoundSource.PLAYERS,
                0.60F,
                0.52F + level.f_46441_.m_188501_() * 0.16F
        );
    }

    private static void tickActiveTentacles(ServerLevel level) {
        if (ACTIVE_TENTACLES.isEmpty()) {
            return;
        }

        long gameTime = level.m_46467_();
        // An explicit iterator lets finished tentacles be removed mid-loop without a
        // ConcurrentModificationException. Entries from other dimensions are left for their own
        // level's tick.
        Iterator<ActiveTentacle> iterator = ACTIVE_TENTACLES.iterator();

        while (iterator.hasNext()) {
            ActiveTentacle tentacle = iterator.next();

            if (!tentacle.isIn(level)) {
                continue;
            }

            if (tentacle.tick(level, gameTime)) {
                iterator.remove();
            }
        }
    }

    /**
     * One tentacle's state. Its shape parameters are randomised once at creation, and a travel
     * phase toward the target is followed by a retract phase after the strike.
     */
    private static final class ActiveTentacle {
        private final ResourceKey<Level> dimension;
        private final UUID playerId;
        private final int targetId;

        /**
         * Game tick at creation; the travel age is measured from it.
         */
        private final long startTick;
        private final long seed;

        /**
         * Unit vector for the sideways curl. Its sign and tilt are chosen at random in create.
         */
        private final double sideX;
        private final double sideY;
        private final double sideZ;

        private final double phase;
        private final double amplitude;
        private final double verticalAmplitude;
        private final double waveFrequency;

        /**
         * Fixed at 65% of the player's height where the player stood at creation; it does not
         * follow the player afterwards.
         */
        private final Vec3 origin;

        /**
         * Set once, on the strike tick. retractStartTick stays at -1 until then.
         */
        private boolean hit;
        private long retractStartTick = -1L;

        /**
         * Refreshed every travel tick to the target's centre, so the retract is drawn toward where
         * the target last was.
         */
        private Vec3 impactPoint = Vec3.f_82478_;

        /**
         * Updated only during travel, so the time-based wave freezes during retraction.
         */
        private int age;

        private ActiveTentacle(
                ResourceKey<Level> dimension,
                UUID playerId,
                int targetId,
                long startTick,
                long seed,
                double sideX,
                double sideY,
                double sideZ,
                double phase,
                double amplitude,
                double verticalAmplitude,
                double waveFrequency,
                Vec3 origin
        ) {
            this.dimension = dimension;
            this.playerId = playerId;
            this.targetId = targetId;
            this.startTick = startTick;
            this.seed = seed;
            this.sideX = sideX;
            this.sideY = sideY;
            this.sideZ = sideZ;
            this.phase = phase;
            this.amplitude = amplitude;
            this.verticalAmplitude = verticalAmplitude;
            this.waveFrequency = waveFrequency;
            this.origin = origin;
        }

        private static ActiveTentacle create(ServerLevel level, ServerPlayer player, LivingEntity target) {
            // Both end points use fractions of entity height: 65% for the origin and 55% for the
            // target centre.
            Vec3 origin = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.65D, 0.0D);
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);

            Vec3 toward = targetCenter.m_82546_(origin).m_82541_();
            // Crossing with world up gives a horizontal sideways axis. A purely vertical direction
            // yields near zero, so +X is used instead.
            Vec3 side = toward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));

            if (side.m_82556_() < 0.001D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                side = side.m_82541_();
            }

            double oppositeAngle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // The cosine of a uniform angle is non-negative about half the time, so this picks
            // either side with roughly equal odds. The tilt then adds up to ±0.125 vertically
            // before renormalising.
            double oppositeSide = Math.cos(oppositeAngle) >= 0.0D ? 1.0D : -1.0D;
            double verticalOffset = (level.f_46441_.m_188500_() - 0.5D) * 0.25D;

            Vec3 finalSide = side.m_82490_(oppositeSide).m_82520_(0.0D, verticalOffset, 0.0D).m_82541_();

            // Random shape ranges: phase 0 to 2π, amplitude 0.24 to 0.42, vertical amplitude 0.08
            // to 0.20, frequency 1.75 to 3.10 waves over the length.
            return new ActiveTentacle(
                    level.m_46472_(),
                    player.m_20148_(),
                    target.m_19879_(),
                    level.m_46467_(),
                    level.f_46441_.m_188505_(),
                    finalSide.f_82479_,
                    finalSide.f_82480_,
                    finalSide.f_82481_,
                    level.f_46441_.m_188500_() * Math.PI * 2.0D,
                    0.24D + level.f_46441_.m_188500_() * 0.18D,
                    0.08D + level.f_46441_.m_188500_() * 0.12D,
                    1.75D + level.f_46441_.m_188500_() * 1.35D,
                    origin
            );
        }

        private boolean isIn(ServerLevel level) {
            return level.m_46472_().equals(dimension);
        }

        /**
         * Advances the tentacle by one tick; returns true once it should be removed.
         */
        private boolean tick(ServerLevel level, long gameTime) {
            // The player is looked up by UUID in this level, so leaving the dimension or dying
            // ends the tentacle.
            Player playerEntity = level.m_46003_(playerId);
            Entity targetEntity = level.m_6815_(targetId);

            if (!(playerEntity instanceof ServerPlayer player) || !player.m_6084_()) {
                return true;
            }

            // Putting the sword away cancels a travelling tentacle, but once it has struck the
            // retraction always finishes.
            if (!hit && !SoulfireBroadswordItem.hasBroadswordInMainhand(player)) {
                return true;
            }

            Vec3 start = origin;
            Vec3 end = impactPoint;

            if (!hit) {
                if (!(targetEntity instanceof LivingEntity target) || !target.m_6084_()) {
                    return true;
                }

                // The leash is 3 blocks longer than the scan range; a target that escapes past it
                // cancels the tentacle without a strike.
                double maxDistance = CommonConfig.broadswordTentacleRange() + 3.0D;
                if (player.m_20280_(target) > maxDistance * maxDistance) {
                    return true;
                }

                end = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
                impactPoint = end;

                // Example: with 10 travel ticks and an age of 4, progress is 0.4 and 40% of the
                // path is drawn.
                age = (int) Math.max(0L, gameTime - startTick);
                double progress = Math.min(1.0D, age / (double) CommonConfig.broadswordTentacleTravelTicks());
                spawnTentacleWave(level, this, start, end, progress);

                // The strike happens on the first tick where age reaches the travel time.
                if (age < CommonConfig.broadswordTentacleTravelTicks()) {
                    return false;
                }

                level.m_5594_(
                        null,
                        target.m_20183_(),
                        SoundEvents.f_12557_,
                        SoundSource.PLAYERS,
                        0.55F,
                        0.70F
                );

                boolean targetWasAlive = target.m_6084_();
                boolean damaged = target.m_6469_(
                        player.m_269291_().m_269425_(),
                        CommonConfig.broadswordTentacleDamage()
                );

                // Mana is restored only when the damage call succeeded and this hit left the
                // target dead.
                if (targetWasAlive && damaged && !target.m_6084_()) {
                    ManaHelper.addMana(player, CommonConfig.broadswordTentacleKillManaRestore());
                    player.m_5661_(
                            Component.m_237113_("Soulfire Broadsword restored " + CommonConfig.broadswordTentacleKillManaRestore() + " mana."),
                            true
                    );
                }

                level.m_8767_(DEEP_SHADOW_DUST, end.f_82479_, end.f_82480_, end.f_82481_, 8, 0.055D, 0.055D, 0.055D, 0.0D);
                level.m_8767_(SHADOW_DUST, end.f_82479_, end.f_82480_, end.f_82481_, 4, 0.035D, 0.035D, 0.035D, 0.0D);

                // The retract phase starts on this tick, and its first frame is drawn on the next
                // tick.
                hit = true;
                retractStartTick = gameTime;
                return false;
            }

            long retractAge = Math.max(0L, gameTime - retractStartTick);
            // Example: at a retract age of 9, retract = 1 − 9/18 = 0.5, so the drawn part shrinks
            // back to half the path. Removal comes at age 18.
            double retract = 1.0D - Math.min(1.0D, retractAge / (double) TENTACLE_RETRACT_TICKS);

            spawnTentacleWave(level, this, start, end, retract);
            return retractAge >= TENTACLE_RETRACT_TICKS;
        }
    }

    /**
     * Draws the curve from start toward end up to the given fraction. sin(πt) damps every offset,
     * pinning both ends to the straight line while the middle curls sideways and vertically.
     */
    private static void spawnTentacleWave(ServerLevel level, ActiveTentacle tentacle, Vec3 start, Vec3 end, double progress) {
        Vec3 direction = end.m_82546_(start);
        double length = direction.m_82553_();

        if (length <= 0.001D) {
            return;
        }

        Vec3 forward = direction.m_82541_();
        Vec3 side = new Vec3(tentacle.sideX, tentacle.sideY, tentacle.sideZ);
        // Fallback chain: the stored side, then forward crossed with up, then +X; the chosen
        // vector is always normalised.
        if (side.m_82556_() < 0.001D) {
            side = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
            if (side.m_82556_() < 0.001D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            }
        }
        side = side.m_82541_();
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);

        // At least 18 samples, or 5 per block. For example, 6 blocks gives 30 steps, and progress
        // 0.4 gives 12 drawn steps, covering t from 0 to 0.4.
        int baseSteps = Math.max(18, (int) (length * 5.0D));
        int renderSteps = Math.max(1, (int) Math.ceil(baseSteps * progress));

        double timeWave = tentacle.age * 0.35D;

        for (int i = 0; i <= renderSteps; i++) {
            double t = i / (double) baseSteps;

            // The small 0.025 slack stops the ceiling in renderSteps from drawing noticeably past
            // the progress point.
            if (t > progress + 0.025D) {
                break;
            }

            double fade = Math.sin(t * Math.PI);
            double curlA = Math.sin(t * tentacle.waveFrequency * Math.PI * 2.0D + tentacle.phase + timeWave)
                    * tentacle.amplitude * fade;
            double curlB = Math.cos(t * (tentacle.waveFrequency * 0.65D) * Math.PI * 2.0D + tentacle.phase * 0.7D
                    - timeWave * 0.6D) * tentacle.verticalAmplitude * fade;
            double jitter = Math.sin(t * 31.0D + tentacle.seed * 0.013D + tentacle.age * 0.18D) * 0.035D * fade;

            Vec3 point = start
                    .m_82549_(direction.m_82490_(t))
                    .m_82549_(side.m_82490_(curlA + jitter))
                    .m_82549_(up.m_82490_(curlB));

            // The dark dust goes on every second sample, and the lighter dust on every fifth
            // sample and the last one.
            if (i % 2 == 0) {
                level.m_8767_(DEEP_SHADOW_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.004D, 0.004D, 0.004D, 0.0D);
            }

            if (i % 5 == 0 || i == renderSteps) {
                level.m_8767_(SHADOW_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.003D, 0.003D, 0.003D, 0.0D);
            }
        }

        // Marks the tip at the current progress. pointOnTentacle repeats the same curl formula, so
        // the tip sits on the drawn curve.
        Vec3 tip = pointOnTentacle(start, end, side, tentacle, Math.min(1.0D, progress));
        level.m_8767_(SHADOW_DUST, tip.f_82479_, tip.f_82480_, tip.f_82481_, 2, 0.025D, 0.025D, 0.025D, 0.0D);
    }

    private static Vec3 pointOnTentacle(Vec3 start, Vec3 end, Vec3 side, ActiveTentacle tentacle, double t) {
        Vec3 direction = end.m_82546_(start);

        double fade = Math.sin(t * Math.PI);
        double timeWave = tentacle.age * 0.35D;

        double curlA = Math.sin(t * tentacle.waveFrequency * Math.PI * 2.0D + tentacle.phase + timeWave)
                * tentacle.amplitude * fade;
        double curlB = Math.cos(t * (tentacle.waveFrequency * 0.65D) * Math.PI * 2.0D + tentacle.phase * 0.7D
                - timeWave * 0.6D) * tentacle.verticalAmplitude * fade;
        double jitter = Math.sin(t * 31.0D + tentacle.seed * 0.013D + tentacle.age * 0.18D) * 0.035D * fade;

        return start
                .m_82549_(direction.m_82490_(t))
                .m_82549_(side.m_82490_(curlA + jitter))
                .m_82520_(0.0D, curlB, 0.0D);
    }

    private static void tickTrackedSoulFireballs(ServerLevel level) {
        // Trails are emitted only on even game ticks, and not at all in levels without players.
        if (level.m_46467_() % 2L != 0L) {
            return;
        }

        if (level.m_6907_().isEmpty()) {
            return;
        }

        // Fireballs near several players fall inside overlapping boxes; the id set keeps each one
        // from being emitted twice per pass.
        Set<Integer> renderedIds = new HashSet<>();

        for (ServerPlayer player : level.m_6907_()) {
            // The search box reaches 96 blocks horizontally and 64 vertically around each player.
            AABB area = player.m_20191_().m_82377_(96.0D, 64.0D, 96.0D);

            List<LargeFireball> fireballs = level.m_6443_(
                    LargeFireball.class,
                    area,
                    fireball -> fireball.m_6084_()
                            && (fireball.m_19880_().contains("RORSoulfireBroadswordSoulFireball")
                            || fireball.m_19880_().contains("RorGemCindersSoulFireball"))
            );

            for (LargeFireball fireball : fireballs) {
                if (!renderedIds.add(fireball.m_19879_())) {
                    continue;
                }

                level.m_8767_(
                        ParticleTypes.f_123745_,
                        fireball.m_20185_(),
                        fireball.m_20186_(),
                        fireball.m_20189_(),
                        2,
                        0.10D,
                        0.10D,
                        0.10D,
                        0.006D
                );

                level.m_8767_(
                        ParticleTypes.f_123789_,
                        fireball.m_20185_(),
                        fireball.m_20186_(),
                        fireball.m_20189_(),
                        1,
                        0.14D,
                        0.14D,
                        0.14D,
                        0.002D
                );
            }
        }
    }

    /**
     * Covers -radius to +radius horizontally and one block above and below. A radius of 2 gives 45
     * positions, each placed with about a 45% chance.
     */
    private static void placeSoulFire(ServerLevel level, BlockPos center, int radius) {
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -1, -radius),
                center.m_7918_(radius, 1, radius)
        )) {
            BlockPos firePos = pos.m_7949_();

            if (level.f_46441_.m_188501_() > 0.45F) {
                continue;
            }

            // A block is placed only where the space is empty and the block's default state can
            // survive at that spot.
            if (!level.m_46859_(firePos)) {
                continue;
            }

            if (!Blocks.f_50084_.m_49966_().m_60710_(level, firePos)) {
                continue;
            }

            // Flag 3 both updates neighbours and sends the change to clients.
            level.m_7731_(firePos, Blocks.f_50084_.m_49966_(), 3);
        }
    }
}
