/*
 * Runs a thrown spear as a projectile whose flight ends in a soul return that flies it back to its
 * owner. A throw copies the spear item in and mirrors its loyalty, glint and variant into synced
 * data so clients can render it. The tick method then picks one of three modes: soul returning,
 * stuck in a block, or normal flight with trail particles and a no-hit timeout. Entity hits deal
 * damage, run the variant effects and the Demon chain, then start the return, while block hits
 * start it directly. A finished return gives the item back to a Player or a DeathVexEntity, or
 * drops it, and discards the projectile.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.event.SoulSpearEvents;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SpearVariant;
import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The synced values below carry what clients need to draw the spear; the plain fields are
 * per-instance bookkeeping, all of which are written to and read from save data.
 */
public class SoulSpearProjectileEntity extends ThrowableProjectile {
    /**
     * Loyalty enchantment level of the thrown stack, stored as a byte; a nonzero value makes a
     * stuck spear start its soul return at once while its Player owner is alive.
     */
    private static final EntityDataAccessor<Byte> DATA_LOYALTY =
            SynchedEntityData.m_135353_(SoulSpearProjectileEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Whether the stack has an enchantment glint, for rendering.
     */
    private static final EntityDataAccessor<Boolean> DATA_FOIL =
            SynchedEntityData.m_135353_(SoulSpearProjectileEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Synced twin of stuckInBlock; isStuckInBlock reports stuck if either is set, so both must be
     * cleared together, as startSoulReturn does.
     */
    private static final EntityDataAccessor<Boolean> DATA_STUCK =
            SynchedEntityData.m_135353_(SoulSpearProjectileEntity.class, EntityDataSerializers.f_135035_);

    /**
     * True while flying back; it routes tick into tickSoulReturn and makes the entity-hit handler
     * ignore everything.
     */
    private static final EntityDataAccessor<Boolean> DATA_SOUL_RETURNING =
            SynchedEntityData.m_135353_(SoulSpearProjectileEntity.class, EntityDataSerializers.f_135035_);

    /**
     * SpearVariant id as a byte, read back through SpearVariant.byId; the default is SOUL.
     */
    private static final EntityDataAccessor<Byte> DATA_SPEAR_VARIANT =
            SynchedEntityData.m_135353_(SoulSpearProjectileEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Starts empty; getSoulSpearStack falls back to a fresh stack of the variant's item while it
     * stays empty.
     */
    private ItemStack spearStack = ItemStack.f_41583_;

    /**
     * Set on any entity hit and when sticking; while false, the 1200-tick timeout in tick sends
     * the spear back.
     */
    private boolean dealtDamage = false;
    private boolean stuckInBlock = false;
    /**
     * Cleared on every entity hit; when set on a projectile older than 200 ticks, the server
     * starts a soul return.
     */
    private boolean bouncedAfterEntity = false;

    /**
     * Rotation frozen at the moment of sticking, reapplied every tick while stuck so the spear
     * keeps its angle.
     */
    private float stuckXRot = 0.0F;
    private float stuckYRot = 0.0F;
    /**
     * Counted only on the server while stuck; reaching STUCK_SOUL_RETURN_DELAY (200) starts the
     * return.
     */
    private int stuckSoulReturnDelayTicks = 0;
    /**
     * Ticks since the soul return began; it drives the speed-up and forces completion at
     * SOUL_RETURN_DURATION.
     */
    private int soulReturnTicks = 0;
    private static final int STUCK_SOUL_RETURN_DELAY = 200;
    private static final int SOUL_RETURN_DURATION = 200;
    /**
     * Flight age in ticks after which a spear is sent back; 1200 ticks is one minute at the
     * standard 20 ticks per second.
     */
    private static final int NO_HIT_INVENTORY_RETURN_TICKS = 1200;

    /**
     * Unit direction of travel saved when sticking, so getStuckDirection still has a direction
     * once velocity is zero.
     */
    private double stuckDirX = 0.0;
    private double stuckDirY = 0.0;
    private double stuckDirZ = 0.0;

    /**
     * returnTicks counts calls to returnToOwner and gates its one-time sound; both counters are
     * written to and read from save data.
     */
    private int returnTicks = 0;
    private int groundTicks = 0;

    /**
     * Constructor used by the entity type registry; it leaves the stack empty and all synced
     * values at their defaults.
     */
    public SoulSpearProjectileEntity(EntityType<? extends SoulSpearProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Throw constructor: the stored stack is a sanitized single-item copy, so later changes to the
     * caller's stack do not reach the projectile.
     */
    public SoulSpearProjectileEntity(Level level, LivingEntity owner, ItemStack stack) {
        super(ModEntities.SOUL_SPEAR_PROJECTILE.get(), owner, level);

        this.spearStack = stack.m_41777_();
        this.spearStack.m_41764_(1);
        SoulSpearItem.sanitizeSoulSpearStack(this.spearStack);

        // The synced values are read from the caller's stack, not from the sanitized copy.
        this.f_19804_.m_135381_(DATA_LOYALTY, (byte) EnchantmentHelper.m_44928_(stack));
        this.f_19804_.m_135381_(DATA_FOIL, stack.m_41790_());
        this.f_19804_.m_135381_(DATA_SPEAR_VARIANT, (byte) SoulSpearItem.getSpearVariant(stack).id());
    }

    /**
     * Registers the synced values with their defaults; the base Entity constructor calls this
     * before the subclass constructor body runs.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_LOYALTY, (byte) 0);
        this.f_19804_.m_135372_(DATA_FOIL, false);
        this.f_19804_.m_135372_(DATA_STUCK, false);
        this.f_19804_.m_135372_(DATA_SOUL_RETURNING, false);
        this.f_19804_.m_135372_(DATA_SPEAR_VARIANT, (byte) SpearVariant.SOUL.id());
    }

    /**
     * Turns a direction into yaw and pitch in degrees and sets both current and previous rotation
     * so the renderer does not interpolate from an old angle. Example: (1, 0, 0) gives yaw
     * atan2(1, 0) = 90 and pitch 0; (0, 1, 0) gives pitch atan2(1, 0) = 90.
     */
    private void setRotationFromDirection(Vec3 direction) {
        // Near-zero vectors are skipped because they have no usable direction to normalize.
        if (direction.m_82556_() <= 0.00001D) {
            return;
        }

        Vec3 normalized = direction.m_82541_();
        float yRot = (float)(Mth.m_14136_(normalized.f_82479_, normalized.f_82481_) * (180.0D / Math.PI));
        float xRot = (float)(Mth.m_14136_(normalized.f_82480_, normalized.m_165924_()) * (180.0D / Math.PI));

        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    /**
     * Prefers the direction saved when sticking, then the current velocity, and finally the zero
     * vector when neither has length.
     */
    public Vec3 getStuckDirection() {
        if (isStuckInBlock()) {
            Vec3 stored = new Vec3(this.stuckDirX, this.stuckDirY, this.stuckDirZ);

            if (stored.m_82556_() > 0.00001D) {
                return stored.m_82541_();
            }
        }

        Vec3 motion = this.m_20184_();

        if (motion.m_82556_() > 0.00001D) {
            return motion.m_82541_();
        }

        return Vec3.f_82478_;
    }

    /**
     * Falls back to false when the synced value can't be read, so tick and hit code can call it
     * without a guard.
     */
    public boolean isSoulReturning() {
        try {
            return this.f_19804_.m_135370_(DATA_SOUL_RETURNING);
        } catch (NullPointerException ignored) {
            return false;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Switches into the flying-back mode: clears both stuck flags, restarts soulReturnTicks, turns
     * off gravity and block collision, and stops motion so tickSoulReturn alone controls position.
     * A second call while already returning does nothing, so the burst and sound play once.
     */
    private void startSoulReturn() {
        if (this.isSoulReturning()) {
            return;
        }

        this.f_19804_.m_135381_(DATA_SOUL_RETURNING, true);
        this.f_19804_.m_135381_(DATA_STUCK, false);
        this.stuckInBlock = false;
        this.soulReturnTicks = 0;
        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_20256_(Vec3.f_82478_);

        this.spawnSoulReturnBurst();

        // Passing null as the player plays the sound for everyone nearby, the owner included.
        this.m_9236_().m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_12404_,
                SoundSource.PLAYERS,
                0.9F,
                1.35F
        );
    }

    /**
     * Any failure reading or mapping the synced byte falls back to SOUL.
     */
    public SpearVariant getSpearVariant() {
        try {
            return SpearVariant.byId(this.f_19804_.m_135370_(DATA_SPEAR_VARIANT));
        } catch (NullPointerException | IllegalArgumentException ignored) {
            return SpearVariant.SOUL;
        }
    }

    public boolean isFlameSpearProjectile() {
        return this.getSpearVariant() == SpearVariant.FIRE;
    }

    /**
     * Server-only burst of 26 variant particles centred on the spear's mid-height.
     */
    private void spawnSoulReturnBurst() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            SoulSpearItem.sendVariantParticles(
                    serverLevel,
                    this.getSpearVariant(),
                    this.m_20185_(),
                    this.m_20186_() + this.m_20206_() * 0.5,
                    this.m_20189_(),
                    26,
                    0.18,
                    0.18,
                    0.18,
                    0.02,
                    true
            );
        }
    }

    /**
     * Moves the spear each tick a fraction of the way toward its owner, and completes the return
     * on the server once it arrives or the duration runs out.
     */
    private void tickSoulReturn() {
        Entity owner = this.m_19749_();

        // With a missing owner, or a dead owner that is a Player, the server drops the spear as an
        // item. Any other dead owner makes the projectile vanish with no drop.
        if (owner == null || !owner.m_6084_()) {
            if (!this.m_9236_().f_46443_) {
                if (owner == null || owner instanceof Player) {
                    this.spawnPickupAndDiscard();
                } else {
                    this.m_146870_();
                }
            }
            return;
        }

        // Reapplied every tick so the return keeps ignoring gravity and blocks, even after a
        // reload.
        this.m_20242_(true);
        this.f_19794_ = true;
        this.soulReturnTicks++;

        Vec3 start = this.m_20182_();
        Vec3 target;

        if (owner instanceof Player player) {
            // For a Player the target sits 0.25 blocks behind the eye position, along the look
            // direction.
            target = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(-0.25D));
        } else if (owner instanceof LivingEntity livingOwner) {
            target = livingOwner.m_146892_();
        } else {
            target = owner.m_20182_().m_82520_(0.0D, owner.m_20206_() * 0.5D, 0.0D);
        }

        // Flight speeds up over the return duration
        double progress = Math.min(1.0D, this.soulReturnTicks / (double) SOUL_RETURN_DURATION);
        // Moves that fraction of the remaining distance: the factor is max(0.04, progress × 0.08),
        // so ticks 1 to 100 use 0.04, tick 150 uses 0.06 and tick 200 uses 0.08.
        Vec3 next = start.m_165921_(target, Math.max(0.04D, progress * 0.08D));

        // Position is set directly; the velocity below is only a 0.02-long vector that turns the
        // spear toward the target.
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);

        Vec3 direction = target.m_82546_(start);

        if (direction.m_82556_() > 0.00001D) {
            this.m_20256_(direction.m_82541_().m_82490_(0.02D));
            this.syncRotationToMotion();
        }

        this.spawnSoulReturnTrail(start, next);

        // Arrival has three tests: within 0.8 blocks of the target (0.64 squared), within 1.5
        // blocks of the owner (2.25 squared), or inside the owner's box grown by 0.75 on each
        // side.
        boolean reachedOwner =
                next.m_82557_(target) < 0.64D ||
                        this.m_20280_(owner) < 2.25D ||
                        owner.m_20191_().m_82400_(0.75D).m_82390_(next);

        // The timeout completes the return even if the spear has not reached the owner, so the
        // item is handed over from wherever it is.
        if (!this.m_9236_().f_46443_ && (reachedOwner || this.soulReturnTicks >= SOUL_RETURN_DURATION)) {
            if (owner instanceof Player ownerPlayer) {
                this.finishSoulReturnToPlayer(ownerPlayer);
            } else if (owner instanceof DeathVexEntity deathVex) {
                this.finishSoulReturnToDeathVex(deathVex);
            } else {
                this.spawnSoulReturnBurst();
                this.m_146870_();
            }
        }
    }

    /**
     * Gives a copy of the stack to the DeathVexEntity, plays a sound at its position and removes
     * the projectile.
     */
    private void finishSoulReturnToDeathVex(DeathVexEntity deathVex) {
        deathVex.receiveReturnedSpear(this.getSoulSpearStack());

        this.m_9236_().m_6263_(
                null,
                deathVex.m_20185_(),
                deathVex.m_20186_(),
                deathVex.m_20189_(),
                SoundEvents.f_12516_,
                SoundSource.HOSTILE,
                0.65F,
                1.35F
        );

        this.spawnSoulReturnBurst();
        this.m_146870_();
    }

    /**
     * Runs the variant's return ability on the server, then adds the item to a non-creative
     * player's inventory, dropping it at the player when the inventory cannot take it; creative
     * players receive nothing.
     */
    private void finishSoulReturnToPlayer(Player player) {
        ItemStack returned = this.getSoulSpearStack();

        if (this.m_9236_() instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            SoulSpearItem.triggerReturnAbility(serverLevel, serverPlayer, returned);
        }

        if (!player.m_150110_().f_35937_) {
            if (!player.m_150109_().m_36054_(returned)) {
                player.m_36176_(returned, false);
            }
        }

        this.spawnSoulReturnBurst();
        this.m_146870_();
    }

    /**
     * Places 4 particles at the midpoint of this tick's step, raised by half the entity height.
     */
    private void spawnSoulReturnTrail(Vec3 from, Vec3 to) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 mid = from.m_82549_(to).m_82490_(0.5D);

            SoulSpearItem.sendVariantParticles(
                    serverLevel,
                    this.getSpearVariant(),
                    mid.f_82479_,
                    mid.f_82480_ + this.m_20206_() * 0.5,
                    mid.f_82481_,
                    4,
                    0.045,
                    0.045,
                    0.045,
                    0.003,
                    true
            );
        }
    }

    /**
     * Per-tick driver. Soul returning overrides everything; otherwise a stuck spear stays frozen
     * and waits, and a flying spear runs the base projectile tick (movement and hit detection)
     * followed by the timeout checks.
     */
    @Override
    public void m_8119_() {
        if (this.isSoulReturning()) {
            this.tickSoulReturn();
            return;
        }

        Entity owner = this.m_19749_();
        int loyalty = this.getLoyaltyLevel();

        // While stuck, motion and rotation are pinned each tick and the base tick is skipped, so
        // no movement or hit checks happen.
        if (this.isStuckInBlock()) {
            this.m_20242_(true);
            this.f_19794_ = true;
            this.m_20256_(Vec3.f_82478_);

            this.m_146926_(this.stuckXRot);
            this.m_146922_(this.stuckYRot);
            this.f_19860_ = this.stuckXRot;
            this.f_19859_ = this.stuckYRot;

            if (!this.m_9236_().f_46443_) {
                this.stuckSoulReturnDelayTicks++;

                // The checks run in this order: the 200-tick delay, then loyalty with a live
                // Player owner, then pickup by players touching the box grown by 1.15 blocks.
                if (this.stuckSoulReturnDelayTicks >= STUCK_SOUL_RETURN_DELAY) {
                    this.startSoulReturn();
                    return;
                }

                if (loyalty > 0 && owner instanceof Player player && owner.m_6084_()) {
                    this.startSoulReturn();
                    return;
                }

                // tryPickup succeeds only for the owner, or for anyone when there is no owner, and
                // the loop stops at the first success because the projectile is then discarded.
                for (Player nearbyPlayer : this.m_9236_().m_45976_(
                        Player.class,
                        this.m_20191_().m_82400_(1.15D)
                )) {
                    if (this.tryPickup(nearbyPlayer)) {
                        return;
                    }
                }
            }

            return;
        }

        // Movement and hit handling happen inside the base tick, so dealtDamage, stuck state and
        // soul return may already have changed before the checks below read them.
        super.m_8119_();
        this.syncRotationToMotion();
        this.spawnSoulTrailParticles();

        // An age over 200 ticks with bouncedAfterEntity set sends the spear back.
        if (!this.m_9236_().f_46443_ && this.bouncedAfterEntity && this.f_19797_ > 200) {
            this.startSoulReturn();
            return;
        }

        // A spear that has flown NO_HIT_INVENTORY_RETURN_TICKS (1200) without damaging anything
        // returns straight into a live Player owner's inventory, by a soul return to a live
        // DeathVexEntity, or otherwise as a dropped item.
        if (!this.m_9236_().f_46443_ && !this.dealtDamage && !this.isStuckInBlock() && this.f_19797_ >= NO_HIT_INVENTORY_RETURN_TICKS) {
            if (owner instanceof Player player && owner.m_6084_()) {
                this.finishNoHitReturnToPlayer(player);
            } else if (owner instanceof DeathVexEntity deathVex && deathVex.m_6084_()) {
                this.startSoulReturn();
            } else {
                this.spawnPickupAndDiscard();
            }

            return;
        }

        // The same three outcomes apply to any flying spear older than 1200 ticks, whether or not
        // it has dealt damage.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > NO_HIT_INVENTORY_RETURN_TICKS) {
            if (owner instanceof Player player && owner.m_6084_()) {
                this.finishNoHitReturnToPlayer(player);
            } else if (owner instanceof DeathVexEntity deathVex && deathVex.m_6084_()) {
                this.startSoulReturn();
            } else {
                this.spawnPickupAndDiscard();
            }
        }
    }

    /**
     * Server-only trail placed 0.35 blocks behind the spear along its velocity; the final flag is
     * true on every third tick of age.
     */
    private void spawnSoulTrailParticles() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (this.isStuckInBlock() || this.isSoulReturning()) {
            return;
        }

        Vec3 motion = this.m_20184_();
        Vec3 back = motion.m_82556_() > 0.00001D ? motion.m_82541_().m_82490_(-0.35D) : Vec3.f_82478_;

        double x = this.m_20185_() + back.f_82479_;
        double y = this.m_20186_() + this.m_20206_() * 0.5 + back.f_82480_;
        double z = this.m_20189_() + back.f_82481_;

        SoulSpearItem.sendVariantParticles(
                serverLevel,
                this.getSpearVariant(),
                x,
                y,
                z,
                3,
                0.035,
                0.035,
                0.035,
                0.003,
                this.f_19797_ % 3 == 0
        );
    }

    /**
     * Steers a loyalty return by velocity rather than position: each call keeps 88% of the old
     * motion and adds a pull toward the player's eyes of 0.08 + 0.035 × loyalty, e.g. 0.185 at
     * loyalty 3. Within 1.5 blocks (2.25 squared) it gives the item to a non-creative player,
     * dropping it if the inventory is full, and removes itself.
     */
    private void returnToOwner(Player player, int loyalty) {
        Vec3 toOwner = player.m_146892_().m_82546_(this.m_20182_());
        double distanceSqr = toOwner.m_82556_();

        if (distanceSqr < 2.25D) {
            if (!player.m_150110_().f_35937_) {
                ItemStack pickup = this.getSoulSpearStack();

                if (!player.m_150109_().m_36054_(pickup)) {
                    player.m_36176_(pickup, false);
                }
            }

            this.m_146870_();
            return;
        }

        this.m_20242_(true);
        this.f_19794_ = true;

        Vec3 newMotion = this.m_20184_()
                .m_82490_(0.88D)
                .m_82549_(toOwner.m_82541_().m_82490_(0.08D + 0.035D * loyalty));

        this.m_20256_(newMotion);
        this.syncRotationToMotion();

        // The sound plays only on the first call, since returnTicks starts at 0 and only grows.
        if (this.returnTicks == 0) {
            this.m_5496_(SoundEvents.f_12516_, 1.0F, 1.0F);
        }

        this.returnTicks++;
    }

    /**
     * Gravity per tick: none while stuck, 0.012 in flight.
     */
    @Override
    protected float m_7139_() {
        return this.isStuckInBlock() ? 0.0F : 0.012F;
    }

    /**
     * Handles a direct entity hit. The owner, any hit during a soul return, and allies of a
     * friendly DeathVexEntity owner are all ignored.
     */
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity hit = result.m_82443_();
        Entity owner = this.m_19749_();

        if (hit == owner || this.isSoulReturning()) {
            return;
        }

        if (owner instanceof DeathVexEntity deathVex && (deathVex.isFriendlySummon() && deathVex.m_7307_(hit))) {
            return;
        }

        // Base damage comes from the spear stack, plus the enchantment bonus against the target's
        // mob type when the target is living.
        float damage = SoulSpearItem.getScaledDamage(this.getSoulSpearStack());

        if (hit instanceof LivingEntity livingTarget) {
            damage += EnchantmentHelper.m_44833_(this.getSoulSpearStack(), livingTarget.m_6336_());
        }

        // Damage is credited to the owner, or to the projectile itself when there is no owner.
        DamageSource source = this.m_269291_().m_269525_(this, owner == null ? this : owner);
        SpearVariant variant = this.getSpearVariant();

        // dealtDamage is set before the hurt call, so a hit that the target absorbs still counts
        // for the no-hit timeout.
        this.dealtDamage = true;
        this.bouncedAfterEntity = false;
        boolean damaged = hit.m_6469_(source, damage);

        // Variant effects and the Demon chain run only when the hurt call reports that damage was
        // taken.
        if (damaged && hit instanceof LivingEntity livingTarget) {
            this.applyThrownSpearHitEffects(owner, livingTarget, source, damage, variant);

            if (variant == SpearVariant.DEMON) {
                this.performDemonHellchain(owner, livingTarget, source, damage);
            }
        }

        // The soul return starts whether or not damage landed.
        this.startSoulReturn();
        this.m_5496_(SoundEvents.f_12514_, 1.0F, 1.0F);
    }

    /**
     * Applies the per-hit extras shared by the first hit and each chain hit: hit marking for a
     * living target, variant status effects, the optional magic bonus, enchantment post-hit
     * effects and life steal. Life steal heals 75% of the hit damage plus 5 when the magic bonus
     * landed, e.g. 8 + 5 = 13 heals 9.75.
     */
    private void applyThrownSpearHitEffects(Entity owner, LivingEntity livingTarget, DamageSource source, float damage, SpearVariant variant) {
        if (livingTarget.m_6084_()) {
            SoulSpearEvents.markThrownSpearHit(livingTarget, this);
        }

        SoulSpearItem.applyStatusEffects(variant, livingTarget);

        // totalDamage is only used for the life-steal amount below.
        float totalDamage = damage;

        if (variant.dealsMagicBonus() && SoulSpearItem.dealMagicBonus(livingTarget, this.m_269291_().m_269425_())) {
            totalDamage += 5.0F;
        }

        if (owner instanceof LivingEntity livingOwner) {
            EnchantmentHelper.m_44823_(livingTarget, livingOwner);
            EnchantmentHelper.m_44896_(livingOwner, livingTarget);

            if (variant.hasLifeSteal()) {
                livingOwner.m_5634_(totalDamage * 0.75F);
            }
        }
    }

    /**
     * Demon chain: from the first target it jumps up to two more times, each time to the nearest
     * valid living entity within 10 blocks of the current target's box, drawing a particle line,
     * moving the projectile there and dealing damage. Chain damage is max(6, base × 0.85) on the
     * first jump and max(6, base × 0.7) on the second, e.g. base 10 gives 8.5 then 7, while base 5
     * gives 6 and 6.
     */
    private void performDemonHellchain(Entity owner, LivingEntity firstTarget, DamageSource source, float baseDamage) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Every target hit so far, so canHellchainHit never picks the same entity twice.
        List<LivingEntity> hitTargets = new ArrayList<>();
        hitTargets.add(firstTarget);

        LivingEntity current = firstTarget;

        // Jump to the nearest valid target up to two more times
        for (int chainIndex = 1; chainIndex < 3; chainIndex++) {
            // Nearest is measured by squared distance from the current target, not from the
            // projectile.
            LivingEntity nextTarget = serverLevel.m_6443_(
                    LivingEntity.class,
                    current.m_20191_().m_82400_(10.0D),
                    candidate -> this.canHellchainHit(owner, candidate, hitTargets)
            ).stream().min(Comparator.comparingDouble(current::m_20280_)).orElse(null);

            if (nextTarget == null) {
                break;
            }

            Vec3 from = current.m_146892_();
            Vec3 to = nextTarget.m_146892_();

            this.spawnHellchainTrail(serverLevel, from, to);
            // Moves the projectile to the new target's eye position, lowered by half its height.
            this.m_6034_(to.f_82479_, to.f_82480_ - nextTarget.m_20206_() * 0.5D, to.f_82481_);

            float chainDamage = Math.max(6.0F, baseDamage * (chainIndex == 1 ? 0.85F : 0.7F));

            if (nextTarget.m_6469_(source, chainDamage)) {
                this.applyThrownSpearHitEffects(owner, nextTarget, source, chainDamage, SpearVariant.DEMON);
            }

            // The target is recorded and becomes the next jump's origin even if the hurt call
            // failed.
            hitTargets.add(nextTarget);
            current = nextTarget;
        }
    }

    /**
     * Rejects null, the owner, already-hit entities, dead entities, spectators, allies of a Player
     * owner and allies of a friendly DeathVexEntity owner.
     */
    private boolean canHellchainHit(Entity owner, LivingEntity candidate, List<LivingEntity> hitTargets) {
        if (candidate == null || candidate == owner || hitTargets.contains(candidate) || !candidate.m_6084_() || candidate.m_5833_()) {
            return false;
        }

        if (owner instanceof Player player && player.m_7307_(candidate)) {
            return false;
        }

        if (owner instanceof DeathVexEntity deathVex && (deathVex.isFriendlySummon() && deathVex.m_7307_(candidate))) {
            return false;
        }

        return true;
    }

    /**
     * Draws a straight line of DEMON particles with at least 8 steps, or three per block: a
     * 5-block gap gives 15 steps and 16 points, a 2-block gap gives 8 steps and 9 points, and gaps
     * under 0.001 draw nothing.
     */
    private void spawnHellchainTrail(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();

        if (length <= 0.001D) {
            return;
        }

        Vec3 dir = delta.m_82541_();
        int steps = Math.max(8, (int) (length * 3.0D));

        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(dir.m_82490_(length * i / steps));

            SoulSpearItem.sendVariantParticles(
                    level,
                    SpearVariant.DEMON,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    2,
                    0.03,
                    0.03,
                    0.03,
                    0.003,
                    true
            );
        }

        level.m_6263_(
                null,
                to.f_82479_,
                to.f_82480_,
                to.f_82481_,
                SoundEvents.f_12514_,
                SoundSource.PLAYERS,
                0.75F,
                0.75F
        );
    }

    /**
     * The base handler dispatches to the entity-hit handler first; afterwards a block hit on the
     * server starts the soul return directly instead of sticking.
     */
    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);

        if (!this.m_9236_().f_46443_ && result.m_6662_() == HitResult.Type.BLOCK) {
            this.startSoulReturn();
            this.m_5496_(SoundEvents.f_12515_, 1.0F, 1.0F);
        }
    }

    /**
     * Freezes the spear in place: records the travel direction (falling back to getStuckDirection
     * when motion is zero), turns the model to it, stores the angles that tick reapplies, resets
     * the stuck delay and stops motion with gravity and block collision off.
     */
    private void stickInBlock() {
        Vec3 incoming = this.m_20184_();
        Vec3 direction = incoming.m_82556_() > 0.00001D ? incoming.m_82541_() : this.getStuckDirection();

        if (direction.m_82556_() > 0.00001D) {
            this.stuckDirX = direction.f_82479_;
            this.stuckDirY = direction.f_82480_;
            this.stuckDirZ = direction.f_82481_;
            this.setRotationFromDirection(direction);
        }

        this.stuckXRot = this.m_146909_();
        this.stuckYRot = this.m_146908_();

        this.dealtDamage = true;
        this.stuckInBlock = true;
        this.stuckSoulReturnDelayTicks = 0;

        this.f_19804_.m_135381_(DATA_STUCK, true);
        this.m_146926_(this.stuckXRot);
        this.m_146922_(this.stuckYRot);
        this.f_19860_ = this.stuckXRot;
        this.f_19859_ = this.stuckYRot;
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);
        this.f_19794_ = true;
        this.f_19812_ = true;
    }

    /**
     * Clears both stuck flags and turns block collision back on while keeping gravity off.
     */
    private void unstickForReturn() {
        this.stuckInBlock = false;
        this.f_19804_.m_135381_(DATA_STUCK, false);
        this.f_19794_ = false;
        this.m_20242_(true);
        this.f_19812_ = true;
    }

    public boolean isStuckInBlock() {
        return this.stuckInBlock || this.f_19804_.m_135370_(DATA_STUCK);
    }

    /**
     * Only the owner, compared by UUID, can pick the spear up, or any player when there is no
     * owner. Creative players always succeed without receiving the item; a full inventory makes
     * pickup fail and leaves the spear in place.
     */
    private boolean tryPickup(Player player) {
        Entity owner = this.m_19749_();

        if (owner != null && !owner.m_20148_().equals(player.m_20148_())) {
            return false;
        }

        if (!player.m_150110_().f_35937_) {
            ItemStack pickup = this.getSoulSpearStack();

            if (!player.m_150109_().m_36054_(pickup)) {
                return false;
            }
        }

        this.m_5496_(SoundEvents.f_12019_, 0.8F, 1.0F);
        this.m_146870_();
        return true;
    }

    /**
     * Touch pickup runs only on the server and only for a stuck spear.
     */
    @Override
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || !this.isStuckInBlock()) {
            return;
        }

        this.tryPickup(player);
    }

    /**
     * Hands the item to a non-creative player (dropping it when the inventory is full), plays a
     * quiet pickup sound at the player and removes the projectile with no soul-return animation.
     */
    private void finishNoHitReturnToPlayer(Player player) {
        if (!player.m_150110_().f_35937_) {
            ItemStack returned = this.getSoulSpearStack();

            if (!player.m_150109_().m_36054_(returned)) {
                player.m_36176_(returned, false);
            }
        }

        this.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12019_,
                SoundSource.PLAYERS,
                0.45F,
                1.45F
        );

        this.m_146870_();
    }

    /**
     * Drops the item at the spear, raised 0.1 blocks, then removes the projectile; it does nothing
     * on the client.
     */
    private void spawnPickupAndDiscard() {
        if (!this.m_9236_().f_46443_) {
            this.m_5552_(this.getSoulSpearStack(), 0.1F);
            this.m_146870_();
        }
    }

    /**
     * Returns a new single-item sanitized copy on each call, so callers can hand it out without
     * touching the stored stack.
     */
    public ItemStack getSoulSpearStack() {
        if (this.spearStack.m_41619_()) {
            return new ItemStack(this.getSpearVariant().spearItem());
        }

        ItemStack copy = this.spearStack.m_41777_();
        copy.m_41764_(1);
        SoulSpearItem.sanitizeSoulSpearStack(copy);
        return copy;
    }

    /**
     * Replaces the stored stack with a sanitized single-item copy and refreshes the synced
     * loyalty, glint and variant from it.
     */
    public void setSoulSpearStack(ItemStack stack) {
        this.spearStack = stack.m_41777_();
        this.spearStack.m_41764_(1);
        SoulSpearItem.sanitizeSoulSpearStack(this.spearStack);

        this.f_19804_.m_135381_(DATA_LOYALTY, (byte) EnchantmentHelper.m_44928_(this.spearStack));
        this.f_19804_.m_135381_(DATA_FOIL, this.spearStack.m_41790_());
        this.f_19804_.m_135381_(DATA_SPEAR_VARIANT, (byte) SoulSpearItem.getSpearVariant(this.spearStack).id());
    }

    public boolean isFoil() {
        return this.f_19804_.m_135370_(DATA_FOIL);
    }

    public int getLoyaltyLevel() {
        return this.f_19804_.m_135370_(DATA_LOYALTY);
    }

    /**
     * Sets velocity to the unit look direction times speed, or to zero when look has no length;
     * the impulse flag makes the new motion sync to clients.
     */
    public void setExactThrowVelocity(Vec3 look, double speed) {
        Vec3 direction = look.m_82556_() > 0.00001D ? look.m_82541_() : Vec3.f_82478_;

        this.m_20256_(direction.m_82490_(speed));
        this.syncRotationToMotion();
        this.f_19812_ = true;
    }

    public void syncRotationToMotion() {
        Vec3 motion = this.m_20184_();
        this.setRotationFromDirection(motion);
    }

    /**
     * Saves the stack through getSoulSpearStack, so an empty stack is written as a fresh item of
     * the variant. The variant is saved both as a byte and as the FlameSpearProjectile flag,
     * matching the fallbacks in the loader.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);

        tag.m_128365_("SoulSpearStack", this.getSoulSpearStack().m_41739_(new CompoundTag()));
        tag.m_128379_("DealtDamage", this.dealtDamage);
        tag.m_128379_("StuckInBlock", this.isStuckInBlock());
        tag.m_128379_("BouncedAfterEntity", this.bouncedAfterEntity);
        tag.m_128350_("StuckXRot", this.stuckXRot);
        tag.m_128350_("StuckYRot", this.stuckYRot);
        tag.m_128405_("StuckSoulReturnDelayTicks", this.stuckSoulReturnDelayTicks);
        tag.m_128405_("SoulReturnTicks", this.soulReturnTicks);
        tag.m_128379_("SoulReturning", this.isSoulReturning());
        tag.m_128344_("SpearVariant", (byte) this.getSpearVariant().id());
        tag.m_128379_("FlameSpearProjectile", this.isFlameSpearProjectile());

        tag.m_128347_("StuckDirX", this.stuckDirX);
        tag.m_128347_("StuckDirY", this.stuckDirY);
        tag.m_128347_("StuckDirZ", this.stuckDirZ);

        tag.m_128405_("ReturnTicks", this.returnTicks);
        tag.m_128405_("GroundTicks", this.groundTicks);
    }

    /**
     * Restores state from save data. Synced loyalty, glint and variant come from the saved stack
     * when present; otherwise the variant comes from the SpearVariant byte, and failing that from
     * FlameSpearProjectile, where true means FIRE and false means SOUL.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);

        // 10 is the compound tag type id
        if (tag.m_128425_("SoulSpearStack", 10)) {
            this.spearStack = ItemStack.m_41712_(tag.m_128469_("SoulSpearStack"));
            this.f_19804_.m_135381_(DATA_LOYALTY, (byte) EnchantmentHelper.m_44928_(this.spearStack));
            this.f_19804_.m_135381_(DATA_FOIL, this.spearStack.m_41790_());
            this.f_19804_.m_135381_(DATA_SPEAR_VARIANT, (byte) SoulSpearItem.getSpearVariant(this.spearStack).id());
        } else if (tag.m_128441_("SpearVariant")) {
            this.f_19804_.m_135381_(DATA_SPEAR_VARIANT, tag.m_128445_("SpearVariant"));
        } else {
            this.f_19804_.m_135381_(DATA_SPEAR_VARIANT, (byte) (tag.m_128471_("FlameSpearProjectile")
                    ? SpearVariant.FIRE.id()
                    : SpearVariant.SOUL.id()));
        }

        // Missing keys read as false or zero, so absent entries leave the spear flying and not
        // returning.
        this.dealtDamage = tag.m_128471_("DealtDamage");
        this.stuckInBlock = tag.m_128471_("StuckInBlock");
        this.bouncedAfterEntity = tag.m_128471_("BouncedAfterEntity");
        this.stuckXRot = tag.m_128457_("StuckXRot");
        this.stuckYRot = tag.m_128457_("StuckYRot");
        this.stuckSoulReturnDelayTicks = tag.m_128451_("StuckSoulReturnDelayTicks");
        this.soulReturnTicks = tag.m_128451_("SoulReturnTicks");
        this.f_19804_.m_135381_(DATA_SOUL_RETURNING, tag.m_128471_("SoulReturning"));

        this.stuckDirX = tag.m_128459_("StuckDirX");
        this.stuckDirY = tag.m_128459_("StuckDirY");
        this.stuckDirZ = tag.m_128459_("StuckDirZ");

        // The synced flag is copied from the loaded field so both sources behind isStuckInBlock
        // agree.
        this.f_19804_.m_135381_(DATA_STUCK, this.stuckInBlock);

        // A stuck spear is pinned at once on load, before its first tick.
        if (this.stuckInBlock) {
            this.m_20242_(true);
            this.f_19794_ = true;
            this.m_20256_(Vec3.f_82478_);
        }

        this.returnTicks = tag.m_128451_("ReturnTicks");
        this.groundTicks = tag.m_128451_("GroundTicks");
    }
}
