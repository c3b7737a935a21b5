/*
 * Implements a flying boss that picks a player to fight, hovers over them and runs four attacks on
 * separate countdowns. On the server, m_8024_ refreshes the boss bar and picks or replaces the
 * target through findNearestTrialTarget. It then calls flyNear to steer and tickBossAttacks to
 * fire whichever attacks have reached zero. The trialOwner UUID set through setTrialOwner makes
 * that player the preferred target. It is written to and read from the entity tag together with
 * the four countdowns.
 */
package com.obdenix.riteofreturning.entity;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AshenWitherBlazeBossEntity extends Monster {
    /**
     * Tag key used both when saving and when loading trialOwner, so the two tag methods must agree
     * on it.
     */
    private static final String OWNER_UUID = "TrialOwner";

    /**
     * Each constant is the number of tickBossAttacks calls between two uses of that attack, since
     * every call lowers each timer by one; for example, the volley first fires after 40 calls and
     * then every 55.
     */
    private static final int BLAZE_VOLLEY_COOLDOWN = 55;
    private static final int ASH_NOVA_COOLDOWN = 150;
    private static final int SOUL_PULL_COOLDOWN = 210;
    private static final int WITHER_FLAME_COOLDOWN = 120;

    /**
     * Boss bar that players join in m_6457_ and leave in m_6452_; its progress is refreshed on
     * each server pass of m_8024_.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("Ashen Wither Blaze"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Player preferred as target; while null, or while that player is not in range, the closest
     * eligible player is chosen instead.
     */
    private UUID trialOwner;
    /**
     * Staggered starting counts keep the openings apart: volley at 40, flame at 80, nova at 100,
     * pull at 160.
     */
    private int blazeVolleyTimer = 40;
    private int ashNovaTimer = 100;
    private int soulPullTimer = 160;
    private int witherFlameTimer = 80;

    public AshenWitherBlazeBossEntity(EntityType<? extends AshenWitherBlazeBossEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 500;
        this.m_20242_(true);
        this.f_19794_ = false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster
                .m_33035_()
                .m_22268_(Attributes.f_22276_, 520.0)
                .m_22268_(Attributes.f_22281_, 18.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22278_, 0.95)
                .m_22268_(Attributes.f_22277_, 96.0)
                .m_22268_(Attributes.f_22279_, 0.24);
    }

    /**
     * Lower numbers have higher priority, so retaliating against an attacker (1) outranks picking
     * the nearest player (2).
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 64.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public void setTrialOwner(UUID owner) {
        this.trialOwner = owner;
    }

    public UUID getTrialOwner() {
        return this.trialOwner;
    }

    /**
     * Returns false whatever distance is passed in, so the distance-based check never removes this
     * boss.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    /**
     * Damage of any of the five listed types is refused by returning false before the parent
     * handler ever sees it.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_268631_)
                || source.m_276093_(DamageTypes.f_268468_)
                || source.m_276093_(DamageTypes.f_268546_)
                || source.m_276093_(DamageTypes.f_268434_)
                || source.m_276093_(DamageTypes.f_268493_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Everything below needs a ServerLevel, so on the client only the parent tick runs.
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        this.m_20242_(true);
        this.m_20095_();
        // The ratio is clamped at 0 so the bar never goes negative; for example, 260 of 520 gives
        // 0.5.
        this.bossEvent.m_142711_(Math.max(0.0F, this.m_21223_() / this.m_21233_()));

        // On peaceful difficulty the boss removes itself and skips movement and attacks for the
        // rest of this pass.
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            this.m_146870_();
            return;
        }

        LivingEntity target = this.m_5448_();
        // A new target is searched for when there is none, when it is no longer alive, or when
        // m_5833_ reports true for it.
        if (target == null || !target.m_6084_() || target.m_5833_()) {
            target = this.findNearestTrialTarget();
            if (target != null) {
                this.m_6710_(target);
            }
        }

        // The target can still be null here when no eligible player is within 96, and then the
        // boss neither moves toward anyone nor counts down its attacks.
        if (target != null && target.m_6084_()) {
            this.m_21563_().m_24960_(target, 35.0F, 35.0F);
            this.flyNear(target);
            this.tickBossAttacks(level, target);
        }

        // Ambient particles are emitted only on every fourth tick count, which keeps their volume
        // down.
        if (this.f_19797_ % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(), 8, 1.5, 1.4, 1.5, 0.02);
            level.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(), 6, 1.2, 1.0, 1.2, 0.02);
            level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(), 4, 1.0, 1.0, 1.0, 0.015);
        }
    }

    private LivingEntity findNearestTrialTarget() {
        // The search box is the bounding box grown by 96 on every side, and the filter drops
        // players for which m_7500_ or m_5833_ is true.
        List<Player> players = this.m_9236_().m_6443_(
                Player.class,
                this.m_20191_().m_82400_(96.0),
                player -> !player.m_7500_() && !player.m_5833_() && player.m_6084_()
        );

        // The trial owner is preferred; otherwise the closest eligible player.
        Optional<Player> owner = players.stream()
                .filter(player -> this.trialOwner != null && this.trialOwner.equals(player.m_20148_()))
                .findFirst();

        // The map only widens Player to LivingEntity. With no owner present, the player with the
        // smallest m_20280_ value wins, and an empty list gives null.
        return owner.<LivingEntity>map(player -> player)
                .orElseGet(() -> players.stream()
                        .min(Comparator.comparingDouble(this::m_20280_))
                        .orElse(null));
    }

    // Hovers above the target and backs off when it gets too close.
    private void flyNear(LivingEntity target) {
        // Hover point sits 5.5 above the target's position.
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, 5.5, 0.0);
        double distance = this.m_20280_(target);

        // Inside the threshold the hover point is shifted 8 away from the target on the boss's
        // side. For example, a boss 3 east of the target aims at 8 east and 5.5 up. The 0.001
        // guard skips the shift when the two positions coincide and there is no direction to
        // normalise.
        if (distance < 100.0) {
            Vec3 away = this.m_20182_().m_82546_(target.m_20182_());
            if (away.m_82556_() > 0.001) {
                targetPos = targetPos.m_82549_(away.m_82541_().m_82490_(8.0));
            }
        }

        Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
        // Steering stops once the boss is within 0.5 of the hover point, since 0.25 is that
        // distance squared.
        if (toTarget.m_82556_() <= 0.25) {
            return;
        }

        // The push is doubled from 0.08 to 0.16 when distance exceeds 900. It is added to the
        // previous motion damped to 86%, so turns are smooth rather than instant.
        Vec3 acceleration = toTarget.m_82541_().m_82490_(distance > 900.0 ? 0.16 : 0.08);
        Vec3 motion = this.m_20184_().m_82490_(0.86).m_82549_(acceleration);

        // Speed is capped at 0.75: a motion of length 1.0 is rescaled to 0.75. Near-zero motion is
        // left unscaled so it is never normalised.
        double speed = Math.min(0.75, motion.m_82553_());
        if (speed > 0.001) {
            motion = motion.m_82541_().m_82490_(speed);
        }

        this.m_20256_(motion);
        this.f_19812_ = true;
    }

    private void tickBossAttacks(ServerLevel level, LivingEntity target) {
        // All four countdowns advance together, but only while a living target exists, so they
        // pause when nobody is targeted. In one call several attacks can fire, in the order
        // volley, flame, pull, nova.
        this.blazeVolleyTimer--;
        this.ashNovaTimer--;
        this.soulPullTimer--;
        this.witherFlameTimer--;

        if (this.blazeVolleyTimer <= 0) {
            this.shootBlazeVolley(level, target);
            this.blazeVolleyTimer = BLAZE_VOLLEY_COOLDOWN;
        }

        if (this.witherFlameTimer <= 0) {
            this.witherFlame(level, target);
            this.witherFlameTimer = WITHER_FLAME_COOLDOWN;
        }

        if (this.soulPullTimer <= 0) {
            this.soulPull(level);
            this.soulPullTimer = SOUL_PULL_COOLDOWN;
        }

        if (this.ashNovaTimer <= 0) {
            this.ashNova(level);
            this.ashNovaTimer = ASH_NOVA_COOLDOWN;
        }
    }

    private void shootBlazeVolley(ServerLevel level, LivingEntity target) {
        Vec3 eye = this.m_146892_();
        Vec3 targetEye = target.m_146892_();
        Vec3 base = targetEye.m_82546_(eye).m_82541_();
        // Three fireballs are fired; i of -1, 0 and 1 spreads their spawn points by -0.55, 0 and
        // 0.55 along x.
        for (int i = -1; i <= 1; i++) {
            // Each shot adds a small random offset (spread 0.12, 0.08, 0.12) to the aim and
            // renormalises it, so the three shots diverge slightly.
            Vec3 direction = base.m_82520_(
                    this.f_19796_.m_216328_(0.0, 0.12),
                    this.f_19796_.m_216328_(0.0, 0.08),
                    this.f_19796_.m_216328_(0.0, 0.12)
            ).m_82541_();
            SmallFireball fireball = new SmallFireball(
                    level,
                    this,
                    direction.f_82479_,
                    direction.f_82480_,
                    direction.f_82481_
            );
            // Spawning 2.2 ahead of the eye along the shot direction starts the fireball clear of
            // the boss.
            fireball.m_6034_(
                    eye.f_82479_ + direction.f_82479_ * 2.2 + i * 0.55,
                    eye.f_82480_ + direction.f_82480_ * 2.2,
                    eye.f_82481_ + direction.f_82481_ * 2.2
            );
            level.m_7967_(fireball);
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 2.0F, 0.65F + this.f_19796_.m_188501_() * 0.2F);
    }

    private void witherFlame(ServerLevel level, LivingEntity target) {
        // The hit is applied directly with no projectile: 8 damage, a 140-tick effect at amplifier
        // 1, then m_20254_(6).
        target.m_6469_(this.m_269291_().m_269425_(), 8.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 140, 1, false, true, true));
        target.m_20254_(6);
        Vec3 from = this.m_146892_();
        Vec3 to = target.m_146892_();
        Vec3 delta = to.m_82546_(from);
        // The beam places about two particle points per unit of length, with a minimum of 8 steps.
        // For example, 10 apart gives 20 steps and 21 points, because i runs up to steps and so
        // covers both ends.
        int steps = Math.max(8, (int)(delta.m_82553_() * 2.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(delta.m_82490_((double)i / (double)steps));
            level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.05, 0.05, 0.05, 0.003);
            level.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.05, 0.05, 0.05, 0.002);
        }
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12558_, SoundSource.HOSTILE, 1.5F, 0.8F);
    }

    private void soulPull(ServerLevel level) {
        AABB area = this.m_20191_().m_82400_(22.0);
        // Affects every other living entity in the bounding box grown by 22, including
        // non-players.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, entity -> entity != this && entity.m_6084_())) {
            Vec3 pull = this.m_20182_().m_82520_(0.0, 1.5, 0.0).m_82546_(entity.m_20182_());
            // The pull points toward a spot 1.5 above the boss. Entities already within 1 of that
            // spot get no velocity change but still receive the effect.
            if (pull.m_82556_() > 1.0) {
                entity.m_20256_(entity.m_20184_().m_82549_(pull.m_82541_().m_82490_(0.65)));
                entity.f_19864_ = true;
            }
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true, true));
        }
        level.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 100, 8.0, 4.0, 8.0, 0.08);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 2.0F, 0.55F);
    }

    private void ashNova(ServerLevel level) {
        // Box radius 11, half the pull's reach: every living entity inside takes 12 damage and two
        // effects lasting 80 and 100 ticks.
        AABB area = this.m_20191_().m_82400_(11.0);
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, entity -> entity != this && entity.m_6084_())) {
            entity.m_6469_(this.m_269291_().m_269425_(), 12.0F);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, true, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 0, false, true, true));
            Vec3 push = entity.m_20182_().m_82546_(this.m_20182_());
            if (push.m_82556_() > 0.001) {
                // The knockback adds 1.2 away from the boss plus 0.35 upward. An entity standing
                // exactly at the boss's position is skipped, since it has no direction.
                entity.m_20256_(entity.m_20184_().m_82549_(push.m_82541_().m_82490_(1.2)).m_82520_(0.0, 0.35, 0.0));
                entity.f_19864_ = true;
            }
        }
        level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 120, 5.0, 2.5, 5.0, 0.1);
        level.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 90, 5.0, 2.0, 5.0, 0.1);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.8F, 0.55F);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        // Players join the boss bar here and are removed in the matching method below, so the bar
        // follows who is tracking the boss.
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is written only when set, while all four timers are always saved so cooldowns
        // resume after a reload.
        if (this.trialOwner != null) tag.m_128362_(OWNER_UUID, this.trialOwner);
        tag.m_128405_("BlazeVolleyTimer", this.blazeVolleyTimer);
        tag.m_128405_("AshNovaTimer", this.ashNovaTimer);
        tag.m_128405_("SoulPullTimer", this.soulPullTimer);
        tag.m_128405_("WitherFlameTimer", this.witherFlameTimer);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing owner key leaves trialOwner unchanged. A missing timer key reads as 0, so that
        // attack fires on the first tickBossAttacks call.
        if (tag.m_128403_(OWNER_UUID)) this.trialOwner = tag.m_128342_(OWNER_UUID);
        this.blazeVolleyTimer = tag.m_128451_("BlazeVolleyTimer");
        this.ashNovaTimer = tag.m_128451_("AshNovaTimer");
        this.soulPullTimer = tag.m_128451_("SoulPullTimer");
        this.witherFlameTimer = tag.m_128451_("WitherFlameTimer");
    }
}
