/*
 * A Blaze subtype whose stats, rod drop chance and ranged attack settings all come from
 * CommonConfig. SoulFireballAttackGoal drives combat. It melees within 2 blocks. When the target
 * is visible within 48 blocks it fires volleys of SmallFireball with configured spacing and
 * cooldown. Otherwise it steers toward a target that is hidden or only briefly visible.
 * shootSoulFireball aims from just in front of the blaze, with random spread that grows with
 * horizontal distance. On death one SOUL_FLAME_ROD may drop on top of the parent's drops.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class SoulFireBlazeEntity extends Blaze {

    public SoulFireBlazeEntity(EntityType<? extends Blaze> type, Level level) {
        super(type, level);
        this.f_21364_ = 14;
    }

    public static AttributeSupplier.Builder m_32238_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22281_, CommonConfig.soulFireBlazeAttackDamage())
                .m_22268_(Attributes.f_22276_, CommonConfig.soulFireBlazeMaxHealth())
                .m_22268_(Attributes.f_22279_, CommonConfig.soulFireBlazeMovementSpeed())
                .m_22268_(Attributes.f_22277_, CommonConfig.soulFireBlazeFollowRange())
                .m_22268_(Attributes.f_22284_, CommonConfig.soulFireBlazeArmor());
    }

    public static boolean canSpawn(EntityType<SoulFireBlazeEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {
        return Monster.m_219013_(type, level, spawnType, pos, random);
    }

    @Override
    protected void m_8099_() {
        // Targeting answers attackers first (priority 1) and then the nearest player; the custom
        // attack goal at priority 4 outranks wandering and idle looking.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new SoulFireballAttackGoal(this));
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_(new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_7472_(DamageSource damageSource, int looting, boolean recentlyHit) {
        super.m_7472_(damageSource, looting, recentlyHit);
        // The configured chance is compared with a random value in [0, 1): 0.25 gives the extra
        // rod on about a quarter of deaths.
        double chance = CommonConfig.soulFireBlazeRodDropChance();
        if (this.f_19796_.m_188500_() < chance) {
            this.m_19983_(new ItemStack(ModItems.SOUL_FLAME_ROD.get(), 1));
        }
    }

    private void shootSoulFireball(LivingEntity target) {
        Vec3 view = this.m_20252_(1.0F);
        // Spawn point sits 0.75 blocks ahead along the view vector horizontally and 0.35 above
        // m_20227_(0.6).
        double spawnX = this.m_20185_() + view.f_82479_ * 0.75D;
        double spawnY = this.m_20227_(0.6D) + 0.35D;
        double spawnZ = this.m_20189_() + view.f_82481_ * 0.75D;

        double dx = target.m_20185_() - spawnX;
        double dy = target.m_20227_(0.45D) - spawnY;
        double dz = target.m_20189_() - spawnZ;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // Jitter around 0 scales with horizontal distance (at least 1), and vertical jitter is 30%
        // of that: spread 0.1 at 20 blocks gives width 2.0 horizontally and 0.6 vertically.
        double spread = CommonConfig.soulFireBlazeAccuracySpread();

        SmallFireball fireball = new SmallFireball(
                this.m_9236_(),
                this,
                dx + this.f_19796_.m_216328_(0.0D, spread * Math.max(1.0D, horizontalDistance)),
                dy + this.f_19796_.m_216328_(0.0D, spread * 0.3D * Math.max(1.0D, horizontalDistance)),
                dz + this.f_19796_.m_216328_(0.0D, spread * Math.max(1.0D, horizontalDistance))
        );
        // Placing the fireball at the computed spawn point makes it start from the same origin its
        // direction was measured from.
        fireball.m_6034_(spawnX, spawnY, spawnZ);
        this.m_9236_().m_7967_(fireball);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0F, 1.25F);
    }

    /**
     * attackTime counts down to the next action, volleyShots counts shots in the current volley,
     * and lastSeenTicks counts consecutive calls with the target visible.
     */
    private static class SoulFireballAttackGoal extends Goal {
        private final SoulFireBlazeEntity blaze;
        private int attackTime = 0;
        private int volleyShots = 0;
        private int lastSeenTicks = 0;

        private SoulFireballAttackGoal(SoulFireBlazeEntity blaze) {
            this.blaze = blaze;
            // Claiming MOVE and LOOK keeps other goals that use these flags from running alongside
            // this one.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.blaze.m_5448_();
            return target != null && target.m_6084_() && this.blaze.m_6779_(target);
        }

        @Override
        public void m_8056_() {
            this.attackTime = 0;
            this.volleyShots = 0;
            this.lastSeenTicks = 0;
        }

        @Override
        public void m_8041_() {
            this.lastSeenTicks = 0;
            this.volleyShots = 0;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.blaze.m_5448_();
            if (target == null) return;

            boolean canSee = this.blaze.m_21574_().m_148306_(target);
            if (canSee) {
                ++this.lastSeenTicks;
            } else {
                this.lastSeenTicks = 0;
            }

            double distanceSqr = this.blaze.m_20280_(target);
            // Within 2 blocks (squared 4) it melees through m_7327_ whenever the countdown has
            // expired, rearming it to 20, and keeps moving onto the target.
            if (distanceSqr < 4.0D) {
                if (this.attackTime <= 0) {
                    this.attackTime = 20;
                    this.blaze.m_7327_(target);
                }
                this.blaze.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.0D);
            } else if (distanceSqr < 2304.0D && canSee) {
                this.blaze.m_21573_().m_26573_();
                this.blaze.m_21563_().m_24960_(target, 10.0F, 10.0F);

                --this.attackTime;
                if (this.attackTime <= 0) {
                    // Each shot rearms from the between-fireballs setting until the volley count
                    // is reached. The next expiry then resets the count and rearms from the volley
                    // cooldown, so 3 per volley means three shots and then one pause. Both delays
                    // are floored at 1.
                    if (this.volleyShots < CommonConfig.soulFireBlazeFireballsPerVolley()) {
                        this.blaze.shootSoulFireball(target);
                        ++this.volleyShots;
                        this.attackTime = Math.max(1, CommonConfig.soulFireBlazeTicksBetweenFireballs());
                    } else {
                        this.volleyShots = 0;
                        this.attackTime = Math.max(1, CommonConfig.soulFireBlazeVolleyCooldownTicks());
                    }
                }
            } else if (this.lastSeenTicks < 5) {
                this.blaze.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.0D);
            }

            // Shared countdown step, so the melee cooldown also runs down in the branches that
            // don't decrement it themselves.
            if (this.attackTime > 0) {
                --this.attackTime;
            }
        }
    }
}
