/*
 * Runs a large boss mob built on the wither skeleton, plus weaker "shadow" copies of itself. On
 * the server, the per-update override counts down a synced animation, then takes the clone path or
 * the boss path. The boss path counts down spell cooldowns, checks health-phase events and fires
 * slashes directly. Other attacks go through beginMagicCast, which stores one pending cast and
 * starts an animation; tickQueuedMagic applies the effect when that countdown ends. The damage
 * override filters which hits count, and the boss takes no damage while clones carrying its UUID
 * are alive nearby.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

/**
 * Clones are instances of this same class, told apart only by the flag in persistent data, so
 * every method must branch on isShadowPhobetor where the two roles differ.
 */
public class FirstThalleousEntity extends WitherSkeleton
{
    /**
     * Persistent-data keys: the first marks an entity as a clone, the second holds the UUID of the
     * boss that summoned it, which hasLivingShadowPhobetors compares against the boss's own UUID.
     */
    private static final String SHADOW_PHOBETOR_TAG = "RorShadowPhobetor";
    private static final String SHADOW_PHOBETOR_OWNER_TAG = "RorShadowPhobetorOwner";
    /**
     * Compared squared (15 × 15 = 225) against the squared distance to the target; beyond it the
     * boss casts the chest laser once, and coming back inside this range rearms that cast.
     */
    private static final double RANGE_LASER_TRIGGER_DISTANCE = 15.0D;
    /**
     * getAnimationLengthTicks gives nonzero lengths only to the slash, laser and Big Boom names,
     * so the idle and movement names can never be started through triggerPhobetorAnimation.
     */
    public static final String ANIM_IDLE = "Idle";
    public static final String ANIM_WALKING = "Slow Move";
    public static final String ANIM_SPRINTING = "Fast Move";
    public static final String ANIM_SLASH_1 = "Slash1";
    public static final String ANIM_SLASH_2 = "Slash2";
    public static final String ANIM_LASER_1 = "Laser1";
    public static final String ANIM_LASER_2 = "Laser2";
    public static final String ANIM_BIG_BOOM = "Big Boom";

    /**
     * The spell held in pendingMagicCast; NONE marks an empty queue, and beginMagicCast refuses to
     * queue it.
     */
    private enum MagicCast
    {
        NONE,
        DEATH_MARK,
        SOUL_DRAIN,
        GRAVE_CHAINS,
        SOUL_SEEKER_SWARM,
        DEATH_PULSE,
        RITUAL_ANCHORS,
        BLACK_LIGHTNING,
        CHEST_LASER,
        SOUL_ARMOR,
        CORPSE_COMMAND
    }

    /**
     * Synced name of the current one-shot animation, set together with the tick count below and
     * reset to the empty string when that count reaches zero.
     */
    private static final EntityDataAccessor<String> DATA_PHOBETOR_ANIMATION = SynchedEntityData.m_135353_(FirstThalleousEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Remaining ticks of that animation, counted down by the server; while it is above zero
     * beginMagicCast refuses every new cast, so a slash also delays magic for its 60 ticks.
     */
    private static final EntityDataAccessor<Integer> DATA_PHOBETOR_ANIMATION_TICKS = SynchedEntityData.m_135353_(FirstThalleousEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Shown only to players passed to the tracking override when this entity is not a clone;
     * tickBoss refreshes its progress from the health ratio.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237113_("Phobetor"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Starting delays in ticks before each attack's first use. tickBoss lowers all of them by one
     * per update while it has a target, and resets each to its own longer value only when the
     * attack actually starts.
     */
    private int thalleousSlashCooldown = 80;
    private int deathMarkCooldown = 220;
    private int soulDrainCooldown = 320;
    private int graveChainsCooldown = 260;
    private int seekerSwarmCooldown = 400;
    private int deathPulseCooldown = 460;
    private int ritualAnchorCooldown = 540;
    private int blackLightningCooldown = 260;
    private int chestLaserCooldown = 360;
    private int soulArmorCooldown = 620;
    private int corpseCommandCooldown = 420;

    /**
     * Remaining ticks of two defensive states: while ritualAnchorTicks is above zero incoming
     * damage is multiplied by 0.35, and while soulArmorTicks is, by 0.55. Both can stack, e.g. 20
     * → 7 → 3.85.
     */
    private int ritualAnchorTicks = 0;
    private int soulArmorTicks = 0;
    /**
     * A pending delayed blast: handleMarkedTarget counts markedTicks down and detonates on the
     * entity with this UUID when it reaches zero.
     */
    private int markedTicks = 0;
    private UUID markedTarget;

    /**
     * Each set once when the health ratio first drops to or below its threshold; they are written
     * to the save tag, so clones for a threshold are not summoned again after a reload.
     */
    private boolean phase75 = false;
    private boolean phase50 = false;
    private boolean phase25 = false;
    /**
     * Allows exactly one lethal hit to be cancelled and replaced by a heal; saved with the entity.
     */
    private boolean deathboundRevived = false;
    /**
     * For this many updates after spawn setup the boss resets its health to m_21233_ each update;
     * clones never reach this countdown because their branch returns first.
     */
    private int spawnFullHealTicks = 20;
    /**
     * Alternation flags that pick the 1 or 2 variant of the slash and laser animations on each
     * use.
     */
    private boolean nextSlashAnimation = false;
    private boolean nextMagicAnimation = false;
    /**
     * The queued cast, its target UUID and its remaining delay. Only one cast can be queued, which
     * limits the boss to one spell in flight at a time.
     */
    private FirstThalleousEntity.MagicCast pendingMagicCast = FirstThalleousEntity.MagicCast.NONE;
    private UUID pendingMagicTarget;
    private int pendingMagicTicks = 0;
    /**
     * True only while tickQueuedMagic runs an effect, so the effect methods do not start a second
     * animation over the one beginMagicCast already started.
     */
    private boolean resolvingQueuedMagic = false;
    private boolean rangeLaserArmed = true;

    /**
     * Scale is applied here and again on every update; a new entity is the full-size boss until
     * makeShadowPhobetor flags it and rescales it to 1.25.
     */
    public FirstThalleousEntity(final EntityType<? extends WitherSkeleton> type, final Level level)
    {
        super(type, level);

        this.f_21364_ = 500;
        this.m_6593_(Component.m_237113_("Phobetor"));
        this.m_20340_(true);
        this.applyPhobetorScale();
    }

    /**
     * Registers the two synced animation values with the state "nothing playing": an empty name
     * and zero ticks.
     */
    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHOBETOR_ANIMATION, "");
        this.f_19804_.m_135372_(DATA_PHOBETOR_ANIMATION_TICKS, 0);
    }

    /**
     * An entity whose persistent data lacks the key reads as false and counts as the main boss.
     */
    public boolean isShadowPhobetor()
    {
        return this.getPersistentData().m_128471_(SHADOW_PHOBETOR_TAG);
    }

    /**
     * Converts a freshly set-up copy into a clone. It stores the flag and the owner's UUID first,
     * so applyPhobetorScale picks the 1.25 scale. It then overrides three attribute base values
     * where the attribute exists (1200 → 120, 28 → 18, 0.28 → 0.31) before resetting health to the
     * new m_21233_. It must run after m_6518_, which would otherwise re-equip and reset health
     * afterwards. A null target is allowed and simply leaves targeting to tickShadowPhobetor.
     */
    private void makeShadowPhobetor(final UUID ownerId, @Nullable final LivingEntity target)
    {
        this.getPersistentData().m_128379_(SHADOW_PHOBETOR_TAG, true);
        this.getPersistentData().m_128362_(SHADOW_PHOBETOR_OWNER_TAG, ownerId);
        this.bossEvent.m_7706_();
        this.f_21364_ = 50;
        this.m_6593_(Component.m_237113_("Shadow Phobetor"));
        this.m_20340_(true);
        this.m_21530_();

        this.m_146915_(true);
        this.applyPhobetorScale();
        this.equipDeathsThalleous();

        if (this.m_21051_(Attributes.f_22276_) != null)
        {
            this.m_21051_(Attributes.f_22276_).m_22100_(120.0D);
        }

        if (this.m_21051_(Attributes.f_22281_) != null)
        {
            this.m_21051_(Attributes.f_22281_).m_22100_(18.0D);
        }

        if (this.m_21051_(Attributes.f_22279_) != null)
        {
            this.m_21051_(Attributes.f_22279_).m_22100_(0.31D);
        }

        this.m_21153_(this.m_21233_());
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 1, false, true, true));

        if (target != null)
        {
            this.m_6710_(target);
        }
    }

    public String getPhobetorAnimationName()
    {
        return this.f_19804_.m_135370_(DATA_PHOBETOR_ANIMATION);
    }

    public int getPhobetorAnimationTicks()
    {
        return this.f_19804_.m_135370_(DATA_PHOBETOR_ANIMATION_TICKS);
    }

    /**
     * Durations in ticks at 20 per second: slashes 60 (3 s), lasers 50 (2.5 s), Big Boom 55. Any
     * other name gives 0, which callers treat as "not a one-shot animation".
     */
    public static int getAnimationLengthTicks(final String animationName)
    {
        return switch (animationName)
        {
            case ANIM_SLASH_1, ANIM_SLASH_2 -> 60;
            case ANIM_LASER_1, ANIM_LASER_2 -> 50;
            case ANIM_BIG_BOOM -> 55;
            default -> 0;
        };
    }

    /**
     * Server-side only, since the values are synced out from there; a name with zero length is
     * ignored, so the current animation is left untouched.
     */
    private void triggerPhobetorAnimation(final String animationName)
    {
        if (this.m_9236_().f_46443_)
        {
            return;
        }

        final int length = getAnimationLengthTicks(animationName);
        if (length <= 0)
        {
            return;
        }

        this.f_19804_.m_135381_(DATA_PHOBETOR_ANIMATION, animationName);
        this.f_19804_.m_135381_(DATA_PHOBETOR_ANIMATION_TICKS, length);
    }

    /**
     * Returns seconds into the current one-shot animation, derived from the synced remaining
     * ticks. Example: Slash1 (60) with 45 remaining and partialTick 0.5 gives 15.5 ticks, 0.775 s.
     * With no one-shot animation it falls back to f_19797_ plus partialTick over 20. The clamp
     * keeps the result at zero if the synced count briefly exceeds the length of the synced name.
     */
    public float getCurrentAnimationTime(final float partialTick)
    {
        final String animation = this.getPhobetorAnimationName();
        final int length = getAnimationLengthTicks(animation);
        if (length <= 0)
        {
            return (this.f_19797_ + partialTick) / 20.0F;
        }

        final int remaining = this.getPhobetorAnimationTicks();
        final float elapsed = Math.max(0.0F, (length - remaining) + partialTick);
        return elapsed / 20.0F;
    }

    /**
     * Sets both current and target base scale to the same value and marks it persistent; being
     * called every update, it overwrites any other change to the base scale.
     */
    private void applyPhobetorScale()
    {
        final ScaleData base = ScaleTypes.BASE.getScaleData(this);
        final float scale = this.isShadowPhobetor() ? 1.25F : 1.67F;
        base.setScale(scale);
        base.setTargetScale(scale);
        base.setPersistence(true);
    }
    
    /**
     * Starts from the Monster attribute defaults and overrides seven base values; clones later
     * replace three of them in makeShadowPhobetor.
     */
    public static AttributeSupplier.Builder m_32166_()
    {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1200)
                .m_22268_(Attributes.f_22281_, 28)
                .m_22268_(Attributes.f_22284_, 14)
                .m_22268_(Attributes.f_22285_, 10)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22278_, 0.85)
                .m_22268_(Attributes.f_22277_, 80);
    }
    
    public static boolean canSpawn(final EntityType<FirstThalleousEntity> type, final ServerLevelAccessor level, final MobSpawnType spawnType, final BlockPos pos, final RandomSource random)
    {
        return Monster.m_219013_(type, level, spawnType, pos, random);
    }
    
    /**
     * Equips after the superclass setup so its equipment choice is replaced, then restarts the
     * 20-update full-heal window.
     */
    @Override
    public SpawnGroupData m_6518_(final ServerLevelAccessor level, final DifficultyInstance difficulty, final MobSpawnType spawnType, @Nullable final SpawnGroupData spawnData, @Nullable final CompoundTag tag)
    {
        final SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnData, tag);
        this.equipDeathsThalleous();
        this.m_21153_(this.m_21233_());
        this.spawnFullHealTicks = 20;
        return data;
    }
    
    /**
     * The animation countdown runs for the boss and for clones alike; the rest runs only on a
     * ServerLevel.
     */
    @Override
    public void m_8119_()
    {
        super.m_8119_();
        this.applyPhobetorScale();

        if (!this.m_9236_().f_46443_)
        {
            // Example: Laser1 starts at 50, and 50 updates later the count hits zero and the name
            // is cleared in that same update.
            final int animationTicks = this.f_19804_.m_135370_(DATA_PHOBETOR_ANIMATION_TICKS);
            if (animationTicks > 0)
            {
                final int nextTicks = animationTicks - 1;
                this.f_19804_.m_135381_(DATA_PHOBETOR_ANIMATION_TICKS, nextTicks);
                if (nextTicks <= 0)
                {
                    this.f_19804_.m_135381_(DATA_PHOBETOR_ANIMATION, "");
                }
            }
        }

        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level))
        {
            return;
        }
        
        // Runs every update, so a removed or swapped main-hand item is put back on the next
        // update.
        this.equipDeathsThalleous();

        if (this.isShadowPhobetor())
        {
            this.tickShadowPhobetor(level);
            return;
        }

        if (this.spawnFullHealTicks > 0)
        {
            this.spawnFullHealTicks--;
            this.m_21153_(this.m_21233_());
        }
        
        // tickQueuedMagic runs before tickBoss, so a cast that finishes this update empties the
        // queue before tickBoss tries to start new ones.
        this.tickQueuedMagic(level);
        this.tickBoss(level);
    }
    
    /**
     * Puts DEATHS_SHADOW back into the main hand whenever it is missing there, passing 0.0F to
     * m_21409_ for that slot.
     */
    private void equipDeathsThalleous()
    {
        if (!this.m_21205_().m_150930_(ModItems.DEATHS_SHADOW.get()))
        {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
            this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        }
    }
    
    /**
     * The clone loop uses only the slash and black lightning, with their own reset values (100 and
     * 360). It adds no health phases, buffs or chest laser. Cooldowns tick down only while a
     * target passing m_6084_ exists.
     */
    private void tickShadowPhobetor(final ServerLevel level)
    {
        this.m_146915_(true);
        this.applyPhobetorScale();

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_())
        {
            target = this.findNearestPlayer(level);
            if (target != null)
            {
                this.m_6710_(target);
            }
        }

        if (target != null && target.m_6084_())
        {
            // Pre-decrement: the starting value 80 gives the first slash after 80 updates with a
            // target.
            if (--this.thalleousSlashCooldown <= 0)
            {
                this.thalleousSlash(level, target);
                this.thalleousSlashCooldown = 100;
            }

            // If beginMagicCast refuses, the cooldown stays at or below zero and the cast is
            // retried on every later update.
            if (--this.blackLightningCooldown <= 0)
            {
                if (this.beginMagicCast(FirstThalleousEntity.MagicCast.BLACK_LIGHTNING, target))
                {
                    this.blackLightningCooldown = 360;
                }
            }

            // Runs right after a possible beginMagicCast in the same update, so for clones the
            // delay's first decrement happens immediately. The effect then lands one update before
            // the animation count reaches zero.
            this.tickQueuedMagic(level);
        }

        level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), 3, 0.42D, 0.9D, 0.42D, 0.007D);
    }
    
    /**
     * Order matters here: buffs, mark and phases run before the target check, so they keep working
     * without a target. The chest-laser hold returns before any cooldown moves, so cooldowns do
     * not run down while it charges.
     */
    private void tickBoss(final ServerLevel level)
    {
        // The health ratio is clamped at zero so the bar never gets a negative progress value.
        this.bossEvent.m_142711_(Math.max(0.0F, this.m_21223_() / this.m_21233_()));
        this.bossEvent.m_6456_(Component.m_237113_("Phobetor"));
        
        if (this.ritualAnchorTicks > 0)
        {
            this.ritualAnchorTicks--;
            this.spawnRitualAnchorParticles(level);
        }
        
        if (this.soulArmorTicks > 0)
        {
            this.soulArmorTicks--;
            // The 40-tick effect is reapplied each update, so it lasts as long as soulArmorTicks
            // runs, plus up to 40 ticks after it ends.
            this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 1, false, true, true));
            level.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 2.4D, this.m_20189_(), 6, 0.8D, 1.4D, 0.8D, 0.01D);
        }
        
        this.handleMarkedTarget(level);
        this.handleHealthPhases(level);

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_())
        {
            target = this.findNearestPlayer(level);
            if (target != null)
            {
                this.m_6710_(target);
            }
        }

        // Without a target no cooldown decrements and no attack starts.
        if (target == null)
        {
            return;
        }

        final double targetDistanceSqr = this.m_20280_(target);
        if (targetDistanceSqr <= RANGE_LASER_TRIGGER_DISTANCE * RANGE_LASER_TRIGGER_DISTANCE)
        {
            this.rangeLaserArmed = true;
        }

        // While the laser is queued or Big Boom is playing, the boss stands still facing the
        // target every update, and nothing else in this method runs.
        if (this.isPreparingChestLaser())
        {
            this.stopForChestLaser(target);
            return;
        }

        // The boss is stopped even if the cast is refused; rangeLaserArmed then stays true, so the
        // attempt repeats each update until a cast slot frees up. A successful ranged cast also
        // resets the regular chestLaserCooldown.
        if (targetDistanceSqr > RANGE_LASER_TRIGGER_DISTANCE * RANGE_LASER_TRIGGER_DISTANCE && this.rangeLaserArmed)
        {
            this.stopForChestLaser(target);
            if (this.beginMagicCast(FirstThalleousEntity.MagicCast.CHEST_LASER, target))
            {
                this.rangeLaserArmed = false;
                this.chestLaserCooldown = 420;
                return;
            }
        }
        
        // All cooldowns drop together. One that reaches zero but whose cast is refused keeps
        // dropping below zero and retries every update.
        this.thalleousSlashCooldown--;
        this.deathMarkCooldown--;
        this.soulDrainCooldown--;
        this.graveChainsCooldown--;
        this.seekerSwarmCooldown--;
        this.deathPulseCooldown--;
        this.ritualAnchorCooldown--;
        this.blackLightningCooldown--;
        this.chestLaserCooldown--;
        this.soulArmorCooldown--;
        this.corpseCommandCooldown--;
        
        // The slash bypasses the queue and hits at once; its 60-tick animation then makes
        // beginMagicCast refuse the casts checked below in this same update.
        if (this.thalleousSlashCooldown <= 0)
        {
            this.thalleousSlash(level, target);
            this.thalleousSlashCooldown = 80;
        }
        
        // Once one cast in this chain succeeds, pendingMagicCast is set and every later
        // beginMagicCast in the chain fails, so at most one spell starts per update.
        if (this.deathMarkCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.DEATH_MARK, target))
        {
            this.deathMarkCooldown = 320;
        }

        // Casts queued with a null target still resolve one through getPendingMagicTarget, but
        // these area spells ignore it.
        if (this.soulDrainCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.SOUL_DRAIN, null))
        {
            this.soulDrainCooldown = 420;
        }

        if (this.graveChainsCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.GRAVE_CHAINS, target))
        {
            this.graveChainsCooldown = 340;
        }

        if (this.seekerSwarmCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.SOUL_SEEKER_SWARM, target))
        {
            this.seekerSwarmCooldown = 520;
        }

        if (this.deathPulseCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.DEATH_PULSE, null))
        {
            this.deathPulseCooldown = 500;
        }

        if (this.ritualAnchorCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.RITUAL_ANCHORS, null))
        {
            this.ritualAnchorCooldown = 660;
        }

        if (this.blackLightningCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.BLACK_LIGHTNING, target))
        {
            this.blackLightningCooldown = 280;
        }

        if (this.chestLaserCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.CHEST_LASER, target))
        {
            this.chestLaserCooldown = 420;
        }

        if (this.soulArmorCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.SOUL_ARMOR, null))
        {
            this.soulArmorCooldown = 700;
        }

        if (this.corpseCommandCooldown <= 0 && this.beginMagicCast(FirstThalleousEntity.MagicCast.CORPSE_COMMAND, target))
        {
            this.corpseCommandCooldown = 460;
        }
    }

    /**
     * True from the moment the laser is queued until its Big Boom animation ends, including a Big
     * Boom started directly by chestLaser.
     */
    private boolean isPreparingChestLaser()
    {
        return this.pendingMagicCast == FirstThalleousEntity.MagicCast.CHEST_LASER || ANIM_BIG_BOOM.equals(this.f_19804_.m_135370_(DATA_PHOBETOR_ANIMATION));
    }

    /**
     * Zeroes horizontal motion but keeps the vertical component, so the boss still falls while
     * held in place; the look call turns it toward the target at 60 per update on both axes.
     */
    private void stopForChestLaser(final LivingEntity target)
    {
        this.m_21573_().m_26573_();
        final Vec3 motion = this.m_20184_();
        this.m_20334_(0.0D, motion.f_82480_, 0.0D);
        this.m_21563_().m_24960_(target, 60.0F, 60.0F);
    }

    /**
     * Scans 96 blocks around the bounding box for clones passing m_6084_. Only clones whose stored
     * owner UUID equals this boss's UUID count, so clones of another boss do not shield this one.
     */
    private boolean hasLivingShadowPhobetors(final ServerLevel level)
    {
        final UUID ownerId = this.m_20148_();
        final AABB search = this.m_20191_().m_82400_(96.0D);
        for (final FirstThalleousEntity shadow : level.m_6443_(FirstThalleousEntity.class, search, LivingEntity::m_6084_))
        {
            if (shadow == this || !shadow.isShadowPhobetor())
            {
                continue;
            }

            final CompoundTag data = shadow.getPersistentData();
            if (data.m_128403_(SHADOW_PHOBETOR_OWNER_TAG) && ownerId.equals(data.m_128342_(SHADOW_PHOBETOR_OWNER_TAG)))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Rules for queuing: server only, never NONE, and refused while another cast is pending or any
     * one-shot animation still has ticks. The chest laser uses Big Boom (55 ticks); every other
     * cast takes the next Laser1/Laser2 name (50 ticks). The target is stored as a UUID and looked
     * up again when the cast resolves, because it may have moved away or been removed by then.
     */
    private boolean beginMagicCast(final FirstThalleousEntity.MagicCast cast, @Nullable final LivingEntity target)
    {
        if (this.m_9236_().f_46443_ || cast == FirstThalleousEntity.MagicCast.NONE || this.pendingMagicCast != FirstThalleousEntity.MagicCast.NONE)
        {
            return false;
        }

        if (this.f_19804_.m_135370_(DATA_PHOBETOR_ANIMATION_TICKS) > 0)
        {
            return false;
        }

        final String animationName = cast == FirstThalleousEntity.MagicCast.CHEST_LASER ? ANIM_BIG_BOOM : this.nextQueuedMagicAnimationName();
        final int length = getAnimationLengthTicks(animationName);
        if (length <= 0)
        {
            return false;
        }

        this.pendingMagicCast = cast;
        this.pendingMagicTarget = target == null ? null : target.m_20148_();
        // The delay equals the animation length, and both count down once per boss update, so the
        // effect lands in the update the animation ends.
        this.pendingMagicTicks = length;
        this.triggerPhobetorAnimation(animationName);
        return true;
    }

    /**
     * Returns the current variant and flips the flag, so successive casts alternate Laser1,
     * Laser2, Laser1.
     */
    private String nextQueuedMagicAnimationName()
    {
        final String animation = this.nextMagicAnimation ? ANIM_LASER_2 : ANIM_LASER_1;
        this.nextMagicAnimation = !this.nextMagicAnimation;
        return animation;
    }

    /**
     * Clears the queue before running the effect, so the effect runs with an empty queue. The
     * finally block clears resolvingQueuedMagic even if the effect throws. Target-based casts
     * whose target is gone or fails m_6084_ are dropped silently, and the cooldown already reset
     * when the cast began is not refunded.
     */
    private void tickQueuedMagic(final ServerLevel level)
    {
        if (this.pendingMagicCast == FirstThalleousEntity.MagicCast.NONE)
        {
            return;
        }

        if (this.pendingMagicTicks > 0)
        {
            this.pendingMagicTicks--;
        }

        if (this.pendingMagicTicks > 0)
        {
            return;
        }

        final FirstThalleousEntity.MagicCast cast = this.pendingMagicCast;
        final LivingEntity target = this.getPendingMagicTarget(level);
        this.pendingMagicCast = FirstThalleousEntity.MagicCast.NONE;
        this.pendingMagicTarget = null;
        this.pendingMagicTicks = 0;
        this.resolvingQueuedMagic = true;

        try
        {
            switch (cast)
            {
                case DEATH_MARK -> { if (target != null && target.m_6084_()) this.markForDeath(level, target); }
                case SOUL_DRAIN -> this.soulDrain(level);
                case GRAVE_CHAINS -> { if (target != null && target.m_6084_()) this.graveChains(level, target); }
                case SOUL_SEEKER_SWARM -> { if (target != null && target.m_6084_()) this.soulSeekerSwarm(level, target); }
                case DEATH_PULSE -> this.deathPulse(level);
                case RITUAL_ANCHORS -> this.ritualAnchors(level);
                case BLACK_LIGHTNING -> { if (target != null && target.m_6084_()) this.blackLightningStrike(level, target); }
                case CHEST_LASER -> { if (target != null && target.m_6084_()) this.chestLaser(level, target); }
                case SOUL_ARMOR -> this.soulArmor(level);
                case CORPSE_COMMAND -> { if (target != null && target.m_6084_()) this.corpseCommand(level, target); }
                default -> {}
            }
        }
        finally
        {
            this.resolvingQueuedMagic = false;
        }
    }

    /**
     * A stored UUID that still resolves to a LivingEntity wins, even if it then fails m_6084_,
     * which the switch checks. Otherwise it falls back to the current target, then to
     * findNearestPlayer, and can return null.
     */
    @Nullable
    private LivingEntity getPendingMagicTarget(final ServerLevel level)
    {
        if (this.pendingMagicTarget != null)
        {
            final Entity entity = level.m_8791_(this.pendingMagicTarget);
            if (entity instanceof LivingEntity living)
            {
                return living;
            }
        }

        final LivingEntity current = this.m_5448_();
        return current != null && current.m_6084_() ? current : this.findNearestPlayer(level);
    }
    
    /**
     * Delegates to the level's m_45930_ with this entity and a 64.0 distance; every caller checks
     * the result for null.
     */
    private LivingEntity findNearestPlayer(final ServerLevel level)
    {
        return level.m_45930_(this, 64.0D);
    }
    
    /**
     * Thresholds are checked in descending order within one call, so a single big hit can trigger
     * several. Example: from 80% to 20% in one update gives 2 + 3 + 4 = 9 clones. SOUL_ARMOR is
     * then queued, and the later phase casts and their fallbacks are all refused. A phase flag is
     * set even when its cast is refused, so the cast is not retried.
     */
    private void handleHealthPhases(final ServerLevel level)
    {
        final float pct = this.m_21223_() / this.m_21233_();
        
        if (!this.phase75 && pct <= 0.75F)
        {
            this.phase75 = true;
            this.summonShadowClones(level, 2);
            this.beginMagicCast(FirstThalleousEntity.MagicCast.SOUL_ARMOR, null);
        }
        
        if (!this.phase50 && pct <= 0.50F)
        {
            this.phase50 = true;
            this.summonShadowClones(level, 3);
            if (!this.beginMagicCast(FirstThalleousEntity.MagicCast.RITUAL_ANCHORS, null))
            {
                this.beginMagicCast(FirstThalleousEntity.MagicCast.CORPSE_COMMAND, this.m_5448_());
            }
        }
        
        if (!this.phase25 && pct <= 0.25F)
        {
            this.phase25 = true;
            this.summonShadowClones(level, 4);
            if (!this.beginMagicCast(FirstThalleousEntity.MagicCast.SOUL_SEEKER_SWARM, this.m_5448_()))
            {
                this.beginMagicCast(FirstThalleousEntity.MagicCast.DEATH_PULSE, null);
            }
        }
    }
    
    /**
     * A new mark replaces any earlier one. Since tickQueuedMagic runs before tickBoss, the first
     * of the 60 countdown steps happens in the same update the mark is placed.
     */
    private void markForDeath(final ServerLevel level, final LivingEntity target)
    {
        this.triggerMagicAnimation();
        this.markedTarget = target.m_20148_();
        this.markedTicks = 60;
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, true, true));
        level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 35, 0.9D, 0.4D, 0.9D, 0.02D);
    }
    
    /**
     * The countdown stops and the mark is dropped if the UUID no longer resolves to a LivingEntity
     * passing m_6084_. At exactly zero it blasts a box 2.5 blocks around the target: 12 damage
     * plus an effect to every entity passing m_6084_, including the target. Every
     * FirstThalleousEntity, clones included, is excluded.
     */
    private void handleMarkedTarget(final ServerLevel level)
    {
        if (this.markedTicks <= 0 || this.markedTarget == null)
        {
            return;
        }

        this.markedTicks--;

        final Entity entity = level.m_8791_(this.markedTarget);
        if (!(entity instanceof LivingEntity target) || !target.m_6084_())
        {
            this.markedTarget = null;
            return;
        }

        level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + 0.1D, target.m_20189_(), 2, 0.7D, 0.05D, 0.7D, 0.002D);
        
        if (this.markedTicks == 0)
        {
            final AABB blast = target.m_20191_().m_82400_(2.5D);
            for (final LivingEntity living : level.m_6443_(LivingEntity.class, blast, e -> e.m_6084_() && e != this && !(e instanceof FirstThalleousEntity)))
            {
                living.m_6469_(this.m_269291_().m_269425_(), 12.0F);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1, false, true, true));
            }
            
            level.m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 70, 1.0D, 0.8D, 1.0D, 0.05D);
            this.markedTarget = null;
        }
    }
    
    /**
     * Hits everything within 10 blocks of the bounding box except FirstThalleousEntity instances,
     * and passes 8 per hit, capped at 60, to m_5634_. Example: 3 hits give 24; 8 hits would give
     * 64, which is capped to 60.
     */
    private void soulDrain(final ServerLevel level)
    {
        this.triggerMagicAnimation();
        final AABB box = this.m_20191_().m_82400_(10.0D);
        int drained = 0;
        
        for (final LivingEntity living : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != this && !(e instanceof FirstThalleousEntity)))
        {
            living.m_6469_(this.m_269291_().m_269425_(), 5.0F);
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, true, true));
            this.spawnTravelParticles(level, living.m_20182_().m_82520_(0.0D, living.m_20206_() * 0.5D, 0.0D), this.m_20182_().m_82520_(0.0D, 2.0D, 0.0D), ParticleTypes.f_123746_);
            drained++;
        }
        
        if (drained > 0)
        {
            this.m_5634_(Math.min(60.0F, drained * 8.0F));
        }
    }
    
    /**
     * Aims from m_146892_ toward the target's mid-height. The particle arc has 21 points spread 4
     * blocks to either side, 3 blocks ahead and 0.5 lower, lifted by up to 1 block at its centre.
     * Damage uses a box grown 5/2/5 and stretched 5 blocks along the aim, then keeps entities
     * within 7 blocks of the boss's feet whose direction has a dot product above −0.10 with the
     * aim. That covers roughly 96° either side of straight ahead.
     */
    private void thalleousSlash(final ServerLevel level, final LivingEntity target)
    {
        this.triggerSlashAnimation();
        final Vec3 start = this.m_146892_();
        final Vec3 direction = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(start).m_82541_();
        final Vec3 right = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_).m_82541_();
        final Vec3 center = start.m_82549_(direction.m_82490_(3.0D)).m_82492_(0.0D, 0.5D, 0.0D);
        
        for (int i = -10; i <= 10; i++)
        {
            final double t = i / 10.0D;
            final Vec3 point = center.m_82549_(right.m_82490_(t * 4.0D)).m_82520_(0.0D, (1.0D - Math.abs(t)) * 1.0D, 0.0D);
            level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 3, 0.03D, 0.03D, 0.03D, 0.01D);
            level.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.002D);
        }
        
        final AABB box = this.m_20191_().m_82377_(5.0D, 2.0D, 5.0D).m_82369_(direction.m_82490_(5.0D));
        for (final LivingEntity living : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != this && !(e instanceof FirstThalleousEntity)))
        {
            final Vec3 toEntity = living.m_20182_().m_82546_(this.m_20182_());
            if (toEntity.m_82553_() <= 7.0D && direction.m_82526_(toEntity.m_82541_()) > -0.10D)
            {
                living.m_6469_(this.m_269291_().m_269425_(), 14.0F);
            }
        }
    }
    
    private void graveChains(final ServerLevel level, final LivingEntity target)
    {
        this.triggerMagicAnimation();
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1, false, true, true));
        level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + 0.2D, target.m_20189_(), 45, 0.7D, 0.15D, 0.7D, 0.01D);
    }

    /**
     * Places each clone on a 3-block circle at steps of 2π/count, plus a random term per clone, so
     * spacing is only roughly even. A null from the entity factory skips that slot, so fewer than
     * count clones can appear. Each clone gets the boss's current target, which may be null.
     */
    private void summonShadowClones(final ServerLevel level, final int count)
    {
        final LivingEntity target = this.m_5448_();
        for (int i = 0; i < count; i++)
        {
            // Casting the factory result assumes the FIRST_THALLEOUS registry entry creates this
            // class.
            final FirstThalleousEntity clone = (FirstThalleousEntity) ModEntities.FIRST_THALLEOUS.get().m_20615_(level);
            if (clone == null)
            {
                continue;
            }

            final double angle = (Math.PI * 2.0D / count) * i + this.f_19796_.m_188500_();
            clone.m_7678_(this.m_20185_() + Math.cos(angle) * 3.0D, this.m_20186_(), this.m_20189_() + Math.sin(angle) * 3.0D, this.m_146908_(), 0.0F);
            clone.m_6518_(level, level.m_6436_(clone.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
            clone.makeShadowPhobetor(this.m_20148_(), target);
            level.m_7967_(clone);

            level.m_8767_(ParticleTypes.f_123762_, clone.m_20185_(), clone.m_20186_() + 1.5D, clone.m_20189_(), 45, 0.7D, 1.1D, 0.7D, 0.03D);
            level.m_8767_(ParticleTypes.f_123746_, clone.m_20185_(), clone.m_20186_() + 2.0D, clone.m_20189_(), 26, 0.6D, 0.9D, 0.6D, 0.025D);
        }
    }
    
    /**
     * Four seekers at 90° steps, 6 blocks out and 3 blocks up, each given the same target.
     */
    private void soulSeekerSwarm(final ServerLevel level, final LivingEntity target)
    {
        this.triggerMagicAnimation();
        if (target == null)
        {
            return;
        }
        
        for (int i = 0; i < 4; i++)
        {
            final SoulSeekerEntity seeker = (SoulSeekerEntity) ModEntities.SOUL_SEEKER.get().m_20615_(level);
            if (seeker == null)
            {
                continue;
            }
            
            final double angle = (Math.PI * 0.5D) * i;
            seeker.m_7678_(this.m_20185_() + Math.cos(angle) * 6.0D, this.m_20186_() + 3.0D, this.m_20189_() + Math.sin(angle) * 6.0D, this.m_146908_(), 0.0F);
            seeker.m_6710_(target);
            level.m_7967_(seeker);
        }
    }
    
    /**
     * Covers 18 blocks around the bounding box and excludes only this entity, so clones and other
     * FirstThalleousEntity instances are affected too. Entities of MobType f_21641_, or
     * ShadowEntity instances, receive two effects. All others receive three effects and 6 damage.
     */
    private void deathPulse(final ServerLevel level)
    {
        this.triggerMagicAnimation();
        final AABB box = this.m_20191_().m_82400_(18.0D);
        
        for (final LivingEntity living : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != this))
        {
            if (living.m_6336_() == MobType.f_21641_ || living instanceof ShadowEntity)
            {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 1, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0, false, true, true));
            }
            else
            {
                living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 1, false, true, true));
                living.m_6469_(this.m_269291_().m_269425_(), 6.0F);
            }
        }
        
        level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 90, 2.5D, 1.2D, 2.5D, 0.02D);
    }
    
    /**
     * Starts the 240-tick 0.35 damage multiplier checked in the damage override, and marks four
     * anchor points 7 blocks out at 90° steps.
     */
    private void ritualAnchors(final ServerLevel level)
    {
        this.triggerMagicAnimation();
        this.ritualAnchorTicks = 240;
        
        for (int i = 0; i < 4; i++)
        {
            final double angle = (Math.PI * 0.5D) * i;
            final double x = this.m_20185_() + Math.cos(angle) * 7.0D;
            final double z = this.m_20189_() + Math.sin(angle) * 7.0D;
            level.m_8767_(ParticleTypes.f_123745_, x, this.m_20186_() + 1.0D, z, 60, 0.5D, 1.2D, 0.5D, 0.03D);
        }
        
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 240, 2, false, true, true));
    }
    
    /**
     * The anchor points turn 0.03 radians per tick, about 209 ticks per full turn. Each one also
     * draws a particle line to 2 blocks above the boss's feet.
     */
    private void spawnRitualAnchorParticles(final ServerLevel level)
    {
        for (int i = 0; i < 4; i++)
        {
            final double angle = (Math.PI * 0.5D) * i + this.f_19797_ * 0.03D;
            final double x = this.m_20185_() + Math.cos(angle) * 7.0D;
            final double z = this.m_20189_() + Math.sin(angle) * 7.0D;
            level.m_8767_(ParticleTypes.f_123762_, x, this.m_20186_() + 1.2D, z, 2, 0.08D, 0.25D, 0.08D, 0.002D);
            this.spawnTravelParticles(level, new Vec3(x, this.m_20186_() + 1.2D, z), this.m_20182_().m_82520_(0.0D, 2.0D, 0.0D), ParticleTypes.f_123762_);
        }
    }
    
    /**
     * Draws a column from 14 blocks above the target's feet down to them in 0.45 steps, about 32
     * jittered positions. It then deals 10 damage and applies an 80-tick effect.
     */
    private void blackLightningStrike(final ServerLevel level, final LivingEntity target)
    {
        this.triggerMagicAnimation();
        final Vec3 pos = target.m_20182_();
        
        for (double y = target.m_20186_() + 14.0D; y >= target.m_20186_(); y -= 0.45D)
        {
            final double jitterX = (this.f_19796_.m_188500_() - 0.5D) * 0.25D;
            final double jitterZ = (this.f_19796_.m_188500_() - 0.5D) * 0.25D;
            level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_ + jitterX, y, pos.f_82481_ + jitterZ, 2, 0.02D, 0.02D, 0.02D, 0.0D);
        }
        
        target.m_6469_(this.m_269291_().m_269425_(), 10.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, true, true));
        level.m_8767_(ParticleTypes.f_123755_, target.m_20185_(), target.m_20186_() + 0.5D, target.m_20189_(), 25, 0.4D, 0.4D, 0.4D, 0.02D);
    }

    /**
     * Called only through the queue in the shown code; the Big Boom trigger covers a direct call.
     * The beam runs from 0.58 of this entity's height to 0.55 of the target's, extended 4 blocks
     * and capped at 38. Example: target 20 away gives 24; 40 away gives 38. A near-zero gap
     * returns early, with no damage and no burst.
     */
    private void chestLaser(final ServerLevel level, final LivingEntity target)
    {
        if (!this.resolvingQueuedMagic)
        {
            this.triggerPhobetorAnimation(ANIM_BIG_BOOM);
        }
        final Vec3 chest = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.58D, 0.0D);
        final Vec3 targetPoint = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        final Vec3 delta = targetPoint.m_82546_(chest);
        final double rawLength = delta.m_82553_();
        if (rawLength <= 0.001D)
        {
            return;
        }

        final Vec3 direction = delta.m_82541_();
        final double length = Math.min(38.0D, rawLength + 4.0D);
        final Vec3 end = chest.m_82549_(direction.m_82490_(length));

        this.spawnChestLaserParticles(level, chest, end, direction);

        // The box grown 3 around the segment is a coarse filter; the 2.35 distance check below
        // decides the hits, measured from each entity's bounding-box centre.
        final AABB beamBox = new AABB(chest, end).m_82400_(3.0D);
        for (final LivingEntity living : level.m_6443_(LivingEntity.class, beamBox, e -> e.m_6084_() && e != this && !(e instanceof FirstThalleousEntity)))
        {
            final Vec3 sample = living.m_20191_().m_82399_();
            final double distance = this.distanceToLaserSegment(sample, chest, end);
            if (distance > 2.35D)
            {
                continue;
            }

            living.m_6469_(this.m_269291_().m_269425_(), 30.0F);
            living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true, true));

            // Knockback points away from the boss's feet, scaled to 0.45 with 0.15 added upward,
            // and is passed to m_5997_. An entity standing on the boss's position gets none.
            final Vec3 push = living.m_20182_().m_82546_(this.m_20182_());
            if (push.m_82556_() > 0.001D)
            {
                final Vec3 knockback = push.m_82541_().m_82490_(0.45D).m_82520_(0.0D, 0.15D, 0.0D);
                living.m_5997_(knockback.f_82479_, knockback.f_82480_, knockback.f_82481_);
            }
        }

        level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.58D, this.m_20189_(), 50, 0.8D, 0.45D, 0.8D, 0.03D);
    }

    /**
     * Uses at least 24 steps, otherwise 2.6 per block (a 24-block beam gives 62). A vertical beam
     * has no horizontal perpendicular, so the fixed x-axis stands in. Two opposite particles
     * circle the beam at radius 0.62 at the ends and 1.10 in the middle, making 5 turns along its
     * length and rotating with f_19797_.
     */
    private void spawnChestLaserParticles(final ServerLevel level, final Vec3 start, final Vec3 end, final Vec3 direction)
    {
        final Vec3 delta = end.m_82546_(start);
        final double length = delta.m_82553_();
        if (length <= 0.001D)
        {
            return;
        }

        Vec3 right = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
        if (right.m_82556_() < 0.001D)
        {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        }
        else
        {
            right = right.m_82541_();
        }

        final Vec3 up = direction.m_82537_(right).m_82541_();
        final int steps = Math.max(24, (int) (length * 2.6D));
        for (int i = 0; i <= steps; i++)
        {
            final double progress = i / (double) steps;
            final Vec3 center = start.m_82549_(direction.m_82490_(length * progress));
            final double swirl = progress * Math.PI * 10.0D + this.f_19797_ * 0.25D;
            final double radius = 0.62D + Math.sin(progress * Math.PI) * 0.48D;
            level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_, 6, 0.13D, 0.13D, 0.13D, 0.012D);
            level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.10D, 0.10D, 0.10D, 0.004D);

            final Vec3 ringA = center.m_82549_(right.m_82490_(Math.cos(swirl) * radius)).m_82549_(up.m_82490_(Math.sin(swirl) * radius));
            final Vec3 ringB = center.m_82549_(right.m_82490_(Math.cos(swirl + Math.PI) * radius)).m_82549_(up.m_82490_(Math.sin(swirl + Math.PI) * radius));
            level.m_8767_(ParticleTypes.f_123746_, ringA.f_82479_, ringA.f_82480_, ringA.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.001D);
            level.m_8767_(ParticleTypes.f_123746_, ringB.f_82479_, ringB.f_82480_, ringB.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.001D);
        }
    }

    /**
     * Projects the point onto the segment and clamps the parameter to [0, 1], so points beyond
     * either end measure to that endpoint. Example: start (0,0,0), end (10,0,0), point (12,1,0)
     * gives t = 1.2, clamped to 1, and a distance of √5 ≈ 2.24, inside the laser's 2.35 limit.
     */
    private double distanceToLaserSegment(final Vec3 point, final Vec3 start, final Vec3 end)
    {
        final Vec3 segment = end.m_82546_(start);
        final double lengthSqr = segment.m_82556_();
        if (lengthSqr <= 0.001D)
        {
            return point.m_82554_(start);
        }

        double t = point.m_82546_(start).m_82526_(segment) / lengthSqr;
        t = Math.max(0.0D, Math.min(1.0D, t));
        final Vec3 closest = start.m_82549_(segment.m_82490_(t));
        return point.m_82554_(closest);
    }
    
    /**
     * Starts the 220-tick 0.55 damage multiplier and applies two effects for the same 220 ticks;
     * tickBoss adds a 40-tick effect refresh while the counter runs.
     */
    private void soulArmor(final ServerLevel level)
    {
        this.triggerMagicAnimation();
        this.soulArmorTicks = 220;
        this.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 220, 4, false, true, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 220, 1, false, true, true));
        level.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 90, 1.1D, 1.6D, 1.1D, 0.02D);
    }
    
    /**
     * Spawns three wither skeletons of type f_20497_, 5 blocks out at random angles. They are not
     * FirstThalleousEntity instances, so the boss's own area attacks can hit them.
     */
    private void corpseCommand(final ServerLevel level, final LivingEntity target)
    {
        this.triggerMagicAnimation();
        for (int i = 0; i < 3; i++)
        {
            final WitherSkeleton skeleton = EntityType.f_20497_.m_20615_(level);
            if (skeleton == null)
            {
                continue;
            }
            
            final double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            skeleton.m_7678_(this.m_20185_() + Math.cos(angle) * 5.0D, this.m_20186_(), this.m_20189_() + Math.sin(angle) * 5.0D, this.m_146908_(), 0.0F);
            skeleton.m_6593_(Component.m_237113_("Corpsebound Guard"));
            skeleton.m_6710_(target);
            skeleton.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1, false, true, true));
            level.m_7967_(skeleton);
        }
    }
    
    /**
     * At least 4 steps, otherwise 1.2 per block (10 blocks gives 12 steps), with one particle at
     * each of steps + 1 evenly spaced points including both ends.
     */
    private void spawnTravelParticles(final ServerLevel level, final Vec3 start, final Vec3 end, final ParticleOptions type)
    {
        final Vec3 delta = end.m_82546_(start);
        final double length = delta.m_82553_();
        if (length <= 0.001D)
        {
            return;
        }
        
        final Vec3 direction = delta.m_82541_();
        final int steps = Math.max(4, (int) (length * 1.2D));
        
        for (int i = 0; i <= steps; i++)
        {
            final Vec3 point = start.m_82549_(direction.m_82490_(length * i / steps));
            level.m_8767_(type, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.001D);
        }
    }
    
    /**
     * Each slash sets the animation count to 60, which also blocks beginMagicCast until it runs
     * out.
     */
    private void triggerSlashAnimation()
    {
        this.triggerPhobetorAnimation(this.nextSlashAnimation ? ANIM_SLASH_2 : ANIM_SLASH_1);
        this.nextSlashAnimation = !this.nextSlashAnimation;
    }

    /**
     * Returns without effect while a queued cast resolves, because beginMagicCast already started
     * the matching laser animation for that cast.
     */
    private void triggerMagicAnimation()
    {
        if (this.resolvingQueuedMagic)
        {
            return;
        }

        this.triggerPhobetorAnimation(this.nextMagicAnimation ? ANIM_LASER_2 : ANIM_LASER_1);
        this.nextMagicAnimation = !this.nextMagicAnimation;
    }

    /**
     * True when the entity from source.m_7639_ is a LivingEntity holding SOULFIRE_BROADSWORD in
     * either hand; any other source, or one without such an entity, returns false.
     */
    private boolean isDamageFromSoulfireBroadsword(final DamageSource source)
    {
        final Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living)
        {
            return living.m_21205_().m_150930_(ModItems.SOULFIRE_BROADSWORD.get())
                    || living.m_21206_().m_150930_(ModItems.SOULFIRE_BROADSWORD.get());
        }

        return false;
    }
    
    /**
     * Checks in order: damage whose m_7639_ or m_7640_ is this entity is ignored; clones take
     * damage normally. The boss takes damage only from the broadsword, and none while its clones
     * live. The ritual and armor multipliers then apply, and a lethal hit is turned into the
     * one-time revive.
     */
    @Override
    public boolean m_6469_(final DamageSource source, final float amount)
    {
        if (source.m_7639_() == this || source.m_7640_() == this)
        {
            return false;
        }

        if (this.isShadowPhobetor())
        {
            return super.m_6469_(source, amount);
        }

        if (!this.isDamageFromSoulfireBroadsword(source))
        {
            return false;
        }

        // Immune while any of its own shadow clones are still alive nearby.
        if (this.m_9236_() instanceof ServerLevel level && this.hasLivingShadowPhobetors(level))
        {
            level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 40, 1.0D, 1.2D, 1.0D, 0.025D);
            level.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 20, 1.0D, 1.2D, 1.0D, 0.02D);
            return false;
        }
        
        // Example: 40 damage with both buffs active becomes 40 × 0.35 × 0.55 = 7.7.
        float newAmount = amount;
        if (this.ritualAnchorTicks > 0)
        {
            newAmount *= 0.35F;
        }
        
        if (this.soulArmorTicks > 0)
        {
            newAmount *= 0.55F;
        }
        
        // The lethal check uses the reduced amount. Example: health 100, a 200 hit under soul
        // armor becomes 110 ≥ 100, so health is set to max(140, 0.35 × m_21233_), 420 at the 1200
        // base value. Returning false means the hit is not applied.
        if (!this.deathboundRevived && newAmount >= this.m_21223_())
        {
            this.deathboundRevived = true;
            this.m_21153_(Math.max(140.0F, this.m_21233_() * 0.35F));
            
            if (this.m_9236_() instanceof ServerLevel level)
            {
                level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 140, 1.4D, 1.6D, 1.4D, 0.08D);
                level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 90, 1.4D, 1.6D, 1.4D, 0.05D);
                // Follows the same pattern as the phase casts: the fallback is tried only if the
                // first cast is refused, and both may fail while another cast or animation is
                // active.
                if (!this.beginMagicCast(FirstThalleousEntity.MagicCast.SOUL_SEEKER_SWARM, this.m_5448_()))
                {
                    this.beginMagicCast(FirstThalleousEntity.MagicCast.CORPSE_COMMAND, this.m_5448_());
                }
            }
            
            return false;
        }
        
        return super.m_6469_(source, newAmount);
    }
    
    /**
     * After a successful hit from the superclass on a living entity, it starts a slash animation
     * and applies two effects; this slash animation also holds off magic casts for 60 ticks.
     */
    @Override
    public boolean m_7327_(final Entity target)
    {
        final boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living)
        {
            this.triggerSlashAnimation();
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 160, 1, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, true));
        }
        
        return hit;
    }
    
    /**
     * Saves only the spawn-heal count, phase flags and revive flag. Cooldowns, buff counters, the
     * mark and any pending cast are not written, so they restart from their field initial values
     * after a load.
     */
    @Override
    public void m_7380_(final CompoundTag tag)
    {
        super.m_7380_(tag);
        tag.m_128405_("RorSpawnFullHealTicks", this.spawnFullHealTicks);
        tag.m_128379_("RorPhase75", this.phase75);
        tag.m_128379_("RorPhase50", this.phase50);
        tag.m_128379_("RorPhase25", this.phase25);
        tag.m_128379_("RorDeathboundRevived", this.deathboundRevived);
    }

    @Override
    public void m_7378_(final CompoundTag tag)
    {
        super.m_7378_(tag);
        // A tag without these keys reads as 0 and false, so no spawn heal runs and every phase and
        // the revive are still available.
        this.spawnFullHealTicks = tag.m_128451_("RorSpawnFullHealTicks");
        this.phase75 = tag.m_128471_("RorPhase75");
        this.phase50 = tag.m_128471_("RorPhase50");
        this.phase25 = tag.m_128471_("RorPhase25");
        this.deathboundRevived = tag.m_128471_("RorDeathboundRevived");
    }

    /**
     * Clones skip the bar, so players passed here only ever get the main boss's bar.
     */
    @Override
    public void m_6457_(final ServerPlayer player)
    {
        super.m_6457_(player);
        if (!this.isShadowPhobetor())
        {
            this.bossEvent.m_6543_(player);
        }
    }
    
    @Override
    public void m_6452_(final ServerPlayer player)
    {
        super.m_6452_(player);
        if (!this.isShadowPhobetor())
        {
            this.bossEvent.m_6539_(player);
        }
    }
}
