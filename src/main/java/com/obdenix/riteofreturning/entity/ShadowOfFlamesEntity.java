/*
 * Defines a boss monster built on EnderMan whose m_8024_ override drives a boss bar, picks a
 * nearby player as its target, summons SoulSeekerEntity allies once at each of two health
 * thresholds, and fires three attacks on independent countdown timers. The soul beam finds its
 * impact point with a block ray and then a nearest-entity ray, draws a particle trail and ends in
 * createSoulBlast, which damages, ignites, applies an effect, explodes and places fire. The two
 * summon flags and the spiral timer are written to and read from the CompoundTag, so the one-shot
 * summons do not repeat after a reload. Players are added to and removed from the boss bar through
 * the two ServerPlayer overrides.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ShadowOfFlamesEntity extends EnderMan {

    /**
     * A single static instance serves every boss and is used only by spawnPlayerCyanTetherLines;
     * the colour components are in the 0..1 range.
     */
    private static final DustParticleOptions CYAN_TETHER_PARTICLE =
            new DustParticleOptions(new Vector3f(0.0F, 0.85F, 1.0F), 0.75F);

    /**
     * One boss bar per entity: its progress is refreshed on every m_8024_ call, and viewers are
     * added in m_6457_ and removed in m_6452_.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("The Shadow Of Flames"),
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Countdown timers, decremented once per m_8024_ call only while a live target exists. With
     * post-decrement and a <= 0 test, an attack fires on the call that sees 0, so these start
     * values give the first volley on the 41st call, the first beam on the 81st and the first
     * spiral on the 101st.
     */
    private int soulBeamCooldown = 80;
    private int fireballCooldown = 40;
    private int spiralCooldown = 100;

    /**
     * One-shot guards so that each health threshold summons allies only once; both are saved so
     * that a reload does not summon again.
     */
    private boolean summonedHalfHealthSeekers = false;
    private boolean summonedQuarterHealthSeekers = false;

    public ShadowOfFlamesEntity(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
        this.f_21364_ = 75;
        this.m_6593_(Component.m_237113_("The Shadow Of Flames"));
        this.m_20340_(true);

        this.bossEvent.m_7003_(true);
    }

    /**
     * Layers five attribute values over the builder returned by Monster.m_33035_.
     */
    public static AttributeSupplier.Builder m_32541_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 500.0D)
                .m_22268_(Attributes.f_22281_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.85D);
    }

    public static boolean canSpawn(
            EntityType<ShadowOfFlamesEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Short-circuits: the Monster check runs only when the roll returns 0, which is one of the
        // 250 possible results of m_188503_(250).
        return random.m_188503_(250) == 0 && Monster.m_219013_(type, level, spawnType, pos, random);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Progress is the ratio of m_21223_ to m_21233_; for example, 250 of 500 shows half. It is
        // set before the ServerLevel check.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());

        // Everything below needs a ServerLevel for sending particles, running entity queries and
        // spawning.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        spawnPlayerCyanTetherLines(serverLevel);

        LivingEntity target = this.m_5448_();

        // A target is reacquired only on every 20th f_19797_ value, which limits the 64-block
        // player search; a live existing target is kept.
        if ((target == null || !target.m_6084_()) && this.f_19797_ % 20 == 0) {
            Player nearest = this.m_9236_().m_45930_(this, 64.0D);

            if (nearest != null && nearest.m_6084_()) {
                this.m_6710_(nearest);
                target = nearest;
            }
        }

        // Both thresholds use <=. A single hit that drops health from 300 to 100 of 500 passes
        // both 250 and 125 in the same call, summoning six seekers.
        if (!this.summonedHalfHealthSeekers && this.m_21223_() <= this.m_21233_() * 0.50F) {
            this.summonedHalfHealthSeekers = true;
            summonSoulSeekerAllies(serverLevel);
        }

        if (!this.summonedQuarterHealthSeekers && this.m_21223_() <= this.m_21233_() * 0.25F) {
            this.summonedQuarterHealthSeekers = true;
            summonSoulSeekerAllies(serverLevel);
        }

        // The summons above run even with no target, but the attacks need a live one; the
        // cooldowns pause while there is none.
        if (target == null || !target.m_6084_()) {
            return;
        }

        // The spiral fires once its stored value reaches 0 or less, then resets to 160..219,
        // because m_188503_(60) adds 0..59.
        if (this.spiralCooldown-- <= 0) {
            this.spiralCooldown = 160 + this.f_19796_.m_188503_(60);
            releaseSoulSpiral(serverLevel);
        }

        // The beam resets to 120..179.
        if (this.soulBeamCooldown-- <= 0) {
            this.soulBeamCooldown = 120 + this.f_19796_.m_188503_(60);
            fireSoulBeam(serverLevel, target);
        }

        // The volley resets to 50..79, so volleys come more often than beams and spirals.
        if (this.fireballCooldown-- <= 0) {
            this.fireballCooldown = 50 + this.f_19796_.m_188503_(30);
            shootSoulFireballVolley(serverLevel, target);
        }
    }

    /**
     * Draws moving cyan particle lines from each player more than 10 blocks away
     * (within the 64-block search box) towards this entity.
     */
    private void spawnPlayerCyanTetherLines(ServerLevel level) {
        // Only even f_19797_ values draw lines, which halves the particle output.
        if (this.f_19797_ % 2 != 0) {
            return;
        }

        List<ServerPlayer> players = level.m_6443_(
                ServerPlayer.class,
                this.m_20191_().m_82400_(64.0D),
                player -> player.m_6084_()
                        && !player.m_5833_()
                        && player.m_20280_(this) > 100.0D
        );

        for (ServerPlayer player : players) {
            Vec3 start = player.m_146892_().m_82492_(0.0D, 0.15D, 0.0D);
            Vec3 end = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.55D, 0.0D);
            Vec3 delta = end.m_82546_(start);

            double length = delta.m_82553_();

            // Skips players whose eye point nearly coincides with the end point, before the
            // zero-length vector is normalised.
            if (length <= 0.001D) {
                continue;
            }

            Vec3 direction = delta.m_82541_();
            // travel cycles through 0..79/80 as f_19797_ advances, and adding m_19879_ offsets
            // each player's phase. For example, f_19797_ 100 and m_19879_ 7 give 107 % 80 = 27 and
            // a travel of 0.3375.
            double travel = ((this.f_19797_ + player.m_19879_()) % 80) / 80.0D;
            double centerDistance = length * travel;

            // Five particles trail behind the moving head at 0.45-block spacing. The clamp keeps
            // the trailing points between start and end, so early in a cycle they pile up at
            // distance 0.
            for (int i = 0; i < 5; i++) {
                double distance = Math.max(0.0D, Math.min(length, centerDistance - i * 0.45D));
                Vec3 point = start.m_82549_(direction.m_82490_(distance));

                level.m_8767_(
                        CYAN_TETHER_PARTICLE,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        1,
                        0.015D,
                        0.015D,
                        0.015D,
                        0.0D
                );
            }
        }
    }

    /**
     * The beam end is resolved in two passes. A block clip out to 32 blocks fixes the farthest
     * point, then any living entity whose inflated box crosses the ray nearer than that point
     * becomes the hit. The impact point feeds both the trail and the blast.
     */
    private void fireSoulBeam(ServerLevel level, LivingEntity target) {
        Vec3 start = this.m_146892_();
        Vec3 aim = target.m_146892_().m_82546_(start).m_82541_();

        double maxRange = 32.0D;
        Vec3 maxEnd = start.m_82549_(aim.m_82490_(maxRange));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                maxEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));

        // MISS means no collider block lies within 32 blocks, so the beam runs to full range.
        Vec3 end = blockHit.m_6662_() == HitResult.Type.MISS
                ? maxEnd
                : blockHit.m_82450_();

        // Starting from the block distance means only entities in front of the wall can win.
        // Squared distances avoid square roots.
        double nearestDistanceSqr = start.m_82557_(end);
        LivingEntity hitEntity = null;
        Vec3 entityImpact = null;

        // Broad phase: the boss's box is extended along the full aim vector and padded by 1.5, so
        // it covers the whole segment.
        AABB searchBox = this.m_20191_()
                .m_82369_(aim.m_82490_(maxRange))
                .m_82400_(1.5D);

        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class,
                searchBox,
                entity -> entity != this && entity.m_6084_() && !entity.m_5833_()
        );

        for (LivingEntity candidate : candidates) {
            // The clip runs against the full segment to maxEnd, not to end; the distance
            // comparison below then rejects hits beyond a block. The 0.55 padding widens thin
            // targets.
            Optional<Vec3> clip = candidate.m_20191_()
                    .m_82400_(0.55D)
                    .m_82371_(start, maxEnd);

            if (clip.isPresent()) {
                Vec3 hit = clip.get();
                double distanceSqr = start.m_82557_(hit);

                if (distanceSqr < nearestDistanceSqr) {
                    nearestDistanceSqr = distanceSqr;
                    hitEntity = candidate;
                    entityImpact = hit;
                }
            }
        }

        // With no entity hit, the blast lands at the block hit, or at full range in open air.
        Vec3 impact = entityImpact != null ? entityImpact : end;

        spawnSoulTrail(level, start, impact);
        createSoulBlast(level, impact, hitEntity);
    }

    /**
     * Draws a straight line with at least 10 segments, or 2.5 per block on longer beams. A
     * 12-block beam gives 30 steps and 31 points, because the loop includes both ends.
     */
    private void spawnSoulTrail(ServerLevel level, Vec3 start, Vec3 impact) {
        Vec3 delta = impact.m_82546_(start);
        double length = delta.m_82553_();

        if (length <= 0.001D) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        int steps = Math.max(10, (int) (length * 2.5D));

        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(direction.m_82490_(length * i / steps));

            level.m_8767_(
                    ParticleTypes.f_123746_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    3,
                    0.045D,
                    0.045D,
                    0.045D,
                    0.004D
            );

            // The second particle type appears only on every other point.
            if (i % 2 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123745_,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        2,
                        0.035D,
                        0.035D,
                        0.035D,
                        0.002D
                );
            }
        }
    }

    /**
     * directHit may be null. When it is set, the struck entity is affected even if its position
     * lies more than 3.5 from the impact point.
     */
    private void createSoulBlast(ServerLevel level, Vec3 impact, LivingEntity directHit) {
        level.m_8767_(
                ParticleTypes.f_123745_,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                90,
                0.8D,
                0.8D,
                0.8D,
                0.08D
        );

        level.m_8767_(
                ParticleTypes.f_123746_,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                60,
                0.9D,
                0.8D,
                0.9D,
                0.05D
        );

        AABB area = new AABB(
                impact.f_82479_ - 3.5D,
                impact.f_82480_ - 3.5D,
                impact.f_82481_ - 3.5D,
                impact.f_82479_ + 3.5D,
                impact.f_82480_ + 3.5D,
                impact.f_82481_ + 3.5D
        );

        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                area,
                entity -> entity != this && entity.m_6084_() && !entity.m_5833_()
        );

        // The query box is a cube of half-width 3.5, and this distance check trims it to a sphere
        // measured to m_20182_. The direct hit is exempt from that check.
        for (LivingEntity living : targets) {
            boolean closeEnough = living == directHit || living.m_20182_().m_82554_(impact) <= 3.5D;

            if (closeEnough) {
                // Damage, m_20254_ and the effect are applied before the explosion below.
                living.m_6469_(this.m_269291_().m_269425_(), 18.0F);
                living.m_20254_(8);

                living.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_,
                        80,
                        1,
                        false,
                        true,
                        true
                ));
            }
        }

        level.m_254849_(
                this,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                2.2F,
                Level.ExplosionInteraction.MOB
        );

        BlockPos center = BlockPos.m_274446_(impact);

        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-1, -1, -1),
                center.m_7918_(1, 1, 1)
        )) {
            // Each of the 27 cells around the impact has a 45% chance; fire is placed in an air
            // cell that rests on a sturdy block.
            if (level.f_46441_.m_188501_() < 0.45F && level.m_46859_(pos)
                    && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
                // The position is copied with m_7949_ before use, since the iterator from
                // m_121940_ can return the same mutable object on every step.
                level.m_7731_(pos.m_7949_(), Blocks.f_50084_.m_49966_(), 3);
            }
        }
    }

    /**
     * Fans six fireballs around the eye-to-eye direction. sideOffset runs from -0.225 at i=0 to
     * +0.225 at i=5 in 0.09 steps; it is added to x and subtracted from z. Vertical offsets
     * alternate between +0.04 and -0.04, and each direction is renormalised.
     */
    private void shootSoulFireballVolley(ServerLevel level, LivingEntity target) {
        Vec3 baseDirection = target.m_146892_()
                .m_82546_(this.m_146892_())
                .m_82541_();

        for (int i = 0; i < 6; i++) {
            double sideOffset = (i - 2.5D) * 0.09D;
            double verticalOffset = i % 2 == 0 ? 0.04D : -0.04D;

            Vec3 direction = baseDirection
                    .m_82520_(sideOffset, verticalOffset, -sideOffset)
                    .m_82541_();

            shootSingleSoulFireball(level, direction);
        }
    }

    /**
     * The position set after construction replaces the constructor's placement: 1.2 blocks ahead
     * of the eye along x and z, and 0.1 below it. Particles are read from that final position.
     */
    private void shootSingleSoulFireball(ServerLevel level, Vec3 direction) {
        Vec3 from = this.m_146892_();
        SmallFireball fireball = new SmallFireball(
                level,
                this,
                direction.f_82479_,
                direction.f_82480_,
                direction.f_82481_
        );

        fireball.m_6034_(
                from.f_82479_ + direction.f_82479_ * 1.2D,
                from.f_82480_ - 0.1D,
                from.f_82481_ + direction.f_82481_ * 1.2D
        );

        level.m_7967_(fireball);

        level.m_8767_(
                ParticleTypes.f_123745_,
                fireball.m_20185_(),
                fireball.m_20186_(),
                fireball.m_20189_(),
                18,
                0.2D,
                0.2D,
                0.2D,
                0.02D
        );
    }

    /**
     * The angle advances 0.42 radians per point and the radius grows 0.06 per point, reaching the
     * 5.0 cap only from i=84. Height cycles through 10 levels, 0.12 apart.
     */
    private void releaseSoulSpiral(ServerLevel level) {
        for (int i = 0; i < 90; i++) {
            double angle = i * 0.42D;
            double radius = Math.min(5.0D, i * 0.06D);

            double x = this.m_20185_() + Math.cos(angle) * radius;
            double y = this.m_20186_() + 0.25D + (i % 10) * 0.12D;
            double z = this.m_20189_() + Math.sin(angle) * radius;

            level.m_8767_(
                    ParticleTypes.f_123746_,
                    x,
                    y,
                    z,
                    2,
                    0.035D,
                    0.035D,
                    0.035D,
                    0.002D
            );

            if (i % 3 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123745_,
                        x,
                        y,
                        z,
                        1,
                        0.025D,
                        0.025D,
                        0.025D,
                        0.002D
                );
            }
        }

        // Only players within the boss's box padded by 5 are affected, which matches the spiral's
        // largest radius.
        AABB area = this.m_20191_().m_82400_(5.0D);

        List<Player> players = level.m_6443_(
                Player.class,
                area,
                player -> player.m_6084_() && !player.m_5833_()
        );

        for (Player player : players) {
            // The push is 1.35 along the horizontal-and-vertical offset away from the boss, plus
            // 0.35 upward.
            Vec3 knockback = player.m_20182_()
                    .m_82546_(this.m_20182_())
                    .m_82541_()
                    .m_82490_(1.35D)
                    .m_82520_(0.0D, 0.35D, 0.0D);

            player.m_5997_(
                    knockback.f_82479_,
                    knockback.f_82480_,
                    knockback.f_82481_
            );

            player.f_19864_ = true;

            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    200,
                    1,
                    false,
                    true,
                    true
            ));

            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_,
                    400,
                    0,
                    false,
                    true,
                    true
            ));
        }
    }

    /**
     * The threshold checks run even when no target is set, so this falls back to the nearest
     * player within 64 blocks. That player may be null, and the seekers then spawn without a
     * target.
     */
    private void summonSoulSeekerAllies(ServerLevel level) {
        LivingEntity target = this.m_5448_();

        if (target == null || !target.m_6084_()) {
            target = level.m_45930_(this, 64.0D);
        }

        // Places three seekers 120 degrees apart on a circle of radius 2.2, 1.0 above the boss.
        // i=0 sits at +2.2 on x; i=1 sits at -1.1 on x and about +1.905 on z.
        for (int i = 0; i < 3; i++) {
            SoulSeekerEntity seeker = ModEntities.SOUL_SEEKER.get().m_20615_(level);

            // A null from m_20615_ skips that seeker, so fewer than three can appear.
            if (seeker == null) {
                continue;
            }

            double angle = (Math.PI * 2.0D / 3.0D) * i;
            double x = this.m_20185_() + Math.cos(angle) * 2.2D;
            double z = this.m_20189_() + Math.sin(angle) * 2.2D;
            double y = this.m_20186_() + 1.0D;

            seeker.m_7678_(x, y, z, this.m_146908_(), this.m_146909_());

            // Each seeker is finalised as MOB_SUMMONED, using the difficulty at the boss's block,
            // before the ally link and target are set and before it is added to the level.
            seeker.m_6518_(
                    level,
                    level.m_6436_(this.m_20183_()),
                    MobSpawnType.MOB_SUMMONED,
                    null,
                    null
            );

            seeker.setShadowAlly(this.m_20148_());

            if (target != null && target.m_6084_()) {
                seeker.m_6710_(target);
            }

            level.m_7967_(seeker);

            level.m_8767_(
                    ParticleTypes.f_123745_,
                    x,
                    y + 0.5D,
                    z,
                    20,
                    0.3D,
                    0.5D,
                    0.3D,
                    0.05D
            );
        }
    }

    /**
     * Only when the parent hit returns true against a Player does the boss heal 3% of m_21233_ (15
     * of 500) and, on a ServerLevel, burst particles.
     */
    @Override
    public boolean m_7327_(Entity entity) {
        boolean hit = super.m_7327_(entity);

        if (hit && entity instanceof Player) {
            this.m_5634_(this.m_21233_() * 0.03F);

            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_123746_,
                        this.m_20185_(),
                        this.m_20186_() + 1.4D,
                        this.m_20189_(),
                        30,
                        0.5D,
                        0.8D,
                        0.5D,
                        0.05D
                );
            }
        }

        return hit;
    }

    /**
     * Any living source becomes the target before damage is processed, even if the parent then
     * rejects the damage.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_7639_() instanceof LivingEntity living) {
            this.m_6710_(living);
        }

        return super.m_6469_(source, amount);
    }

    /**
     * Adds one ambient particle on about 35% of calls when the level's f_46443_ flag is set. It is
     * scattered 0.3 either side horizontally and over the full m_20206_ height.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();

        if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.35F) {
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123745_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                    this.m_20186_() + this.f_19796_.m_188500_() * this.m_20206_(),
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                    0.0D,
                    0.015D,
                    0.0D
            );
        }
    }

    /**
     * Of the three timers, only spiralCooldown is saved; the beam and volley timers restart from
     * their field initialisers after a load.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("ShadowSeekersSummoned", this.summonedHalfHealthSeekers);
        tag.m_128379_("ShadowQuarterSeekersSummoned", this.summonedQuarterHealthSeekers);
        tag.m_128405_("ShadowSpiralCooldown", this.spiralCooldown);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.summonedHalfHealthSeekers = tag.m_128471_("ShadowSeekersSummoned");
        this.summonedQuarterHealthSeekers = tag.m_128471_("ShadowQuarterSeekersSummoned");

        // A tag without this key keeps the field's default of 100.
        if (tag.m_128441_("ShadowSpiralCooldown")) {
            this.spiralCooldown = tag.m_128451_("ShadowSpiralCooldown");
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    /**
     * Adds one of each totem on top of the parent drops, whatever the looting value.
     */
    @Override
    protected void m_7472_(DamageSource damageSource, int looting, boolean recentlyHit) {
        super.m_7472_(damageSource, looting, recentlyHit);

        this.m_19983_(new ItemStack(ModItems.TOTEM_OF_FLAMES.get(), 1));
        this.m_19983_(new ItemStack(ModItems.TOTEM_OF_SOULS.get(), 1));
    }
}
