/*
 * Defines a tameable flying mob built on Phantom whose per-call server logic in m_8024_ replaces
 * goal-based AI. Each call counts down cooldowns and picks a target, then either fights (melee
 * dive, retreat, orbit, fireballs), follows its owner, or wanders. Wandering alternates long
 * cruise flights with timed landings, driven by landingCooldown, landingMode and landedTicks. It
 * swaps between two navigation and move-control pairs so the flight and ground controllers never
 * run together. Every steering path ends in dragonFlyToward, which hands a point and a speed to
 * whichever MoveControl is installed. Taming with the FLAME_SOUL item sets a synced flag and an
 * owner UUID, which then change targeting, alliance and the m_6785_ result.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModItems;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The owner comes from m_21805_ and m_269323_ below, both backed by the ownerUUID field.
 */
public class ScrapperEntity extends Phantom implements OwnableEntity {
    public static final String ANIM_IDLE = "Idle";
    public static final String ANIM_WALKING = "Walking";
    public static final String ANIM_FLYING = "flying";

    /**
     * These are counted in m_8024_ calls. Once landingCooldown reaches zero a landing is
     * attempted, a landing lasts 2400 ground calls, and a failed search for a spot retries after
     * 20.
     */
    private static final int LAND_INTERVAL_TICKS = 6000;
    private static final int LAND_DURATION_TICKS = 2400;
    private static final int LANDING_RETRY_TICKS = 20;

    /**
     * Synced variant index; setVariant and getVariant both fold it into 0..3 with Math.floorMod,
     * so 5 becomes 1 and -1 becomes 3.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.m_135353_(ScrapperEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced tamed flag read by isTamed. The owner UUID is not synced; it is kept in ownerUUID and
     * in the saved tag.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(ScrapperEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Null until taming; while it is null, isOwnedBy returns false and m_269323_ returns null.
     */
    private UUID ownerUUID;
    /**
     * Set once onAddedToWorld has drawn a variant, and saved in the tag. When it is restored as
     * true, no new variant is drawn.
     */
    private boolean variantInitialized = false;

    /**
     * The cooldowns below drop by one per server m_8024_ call and are not written by m_7380_.
     * Because fireballCooldown starts at 45, a new or reloaded Scrapper waits that many calls
     * before its first fireball.
     */
    private int fireballCooldown = 45;
    private int meleeCooldown = 0;
    private int retreatCooldown = 0;
    private int flightPathCooldown = 0;
    private int landedTicks = 0;
    /**
     * Starts at the full interval, so a fresh Scrapper cruises for 6000 calls before it first
     * tries to land.
     */
    private int landingCooldown = LAND_INTERVAL_TICKS;

    /**
     * flightTarget is the cruise destination and groundTarget the landing or walking point.
     * cruiseHeading is the last unit horizontal direction, used to keep routes moving forward.
     */
    private Vec3 flightTarget = null;
    private Vec3 groundTarget = null;
    private Vec3 cruiseHeading = null;
    /**
     * True while descending toward groundTarget; landedTicks only becomes positive after
     * touchdown.
     */
    private boolean landingMode = false;

    /**
     * switchToGroundPathing and switchToFlightPathing always swap navigation and move control
     * together, and usingGroundNavigation records which pair is installed.
     */
    private final MoveControl dragonFlightMoveControl;
    private final MoveControl dragonGroundMoveControl;
    private final PathNavigation flightNavigation;
    private final PathNavigation groundNavigation;
    private boolean usingGroundNavigation = false;

    /**
     * flightNavigation keeps whatever the superclass constructor left in f_21344_, captured before
     * any swap. The ground navigation is built here, and the flight move control is installed to
     * match the m_20242_(true) call.
     */
    public ScrapperEntity(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
        this.m_20242_(true);

        this.flightNavigation = this.f_21344_;
        this.groundNavigation = new GroundPathNavigation(this, level);

        this.dragonFlightMoveControl = new DragonFlightMoveControl(this);
        this.dragonGroundMoveControl = new DragonGroundMoveControl(this);
        this.f_21342_ = this.dragonFlightMoveControl;
    }

    /**
     * Starts from the base monster attributes and applies six overrides. The 0.44 given to
     * f_22279_ is the figure that retreatFrom and orbitTarget divide by to turn a speed into a
     * move-control modifier.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 50.0D)
                .m_22268_(Attributes.f_22281_, 16.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22280_, 0.58D)
                .m_22268_(Attributes.f_22279_, 0.44D)
                .m_22268_(Attributes.f_22284_, 4.0D);
    }

    /**
     * The spawn needs non-peaceful difficulty, the Level.f_46429_ level key, and m_60795_ on the
     * spawn block and the two above it. The checks run left to right, so m_188503_(60) is drawn
     * only when the others pass, and it must return 0.
     */
    public static boolean canSpawn(EntityType<ScrapperEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return level.m_46791_() != Difficulty.PEACEFUL
                && level.m_6018_().m_46472_() == Level.f_46429_
                && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && level.m_8055_(pos.m_6630_(2)).m_60795_()
                && random.m_188503_(60) == 0;
    }

    /**
     * Registers defaults for the two synced entries after the superclass has registered its own.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VARIANT, 0);
        this.f_19804_.m_135372_(DATA_TAMED, false);
    }

    @Override
    protected void m_8099_() {
        // Movement and targeting are driven from m_8024_ instead of goals.
    }

    /**
     * Variant, the initialised flag and the tamed flag are always written, the owner only when
     * set; m_7378_ reads back the same keys.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ScrapperVariant", getVariant());
        tag.m_128379_("ScrapperVariantInitialized", variantInitialized);
        tag.m_128379_("ScrapperTamed", isTamed());
        if (ownerUUID != null) tag.m_128362_("ScrapperOwner", ownerUUID);
    }

    /**
     * A missing ScrapperOwner key leaves ownerUUID untouched. The variant passes through
     * setVariant, so an out-of-range saved value is folded into 0..3.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setVariant(tag.m_128451_("ScrapperVariant"));
        variantInitialized = tag.m_128471_("ScrapperVariantInitialized");
        setTamed(tag.m_128471_("ScrapperTamed"));
        if (tag.m_128403_("ScrapperOwner")) ownerUUID = tag.m_128342_("ScrapperOwner");
    }

    /**
     * Ignores the distance argument: true for every untamed Scrapper, false once tamed.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return !isTamed();
    }

    /**
     * Rejects the owner as a target. On the client m_269323_ is null, so only the superclass check
     * applies there.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return target != this.m_269323_() && super.m_6779_(target);
    }

    /**
     * Allied with its own owner, and with another Scrapper only when both are tamed and share the
     * same non-null owner UUID; every other case goes to the superclass.
     */
    @Override
    public boolean m_7307_(Entity entity) {
        if (entity == this.m_269323_()) return true;
        if (entity instanceof ScrapperEntity otherScrapper
                && otherScrapper.isTamed() && this.isTamed() && ownerUUID != null && ownerUUID.equals(otherScrapper.ownerUUID)) {
            return true;
        }
        return super.m_7307_(entity);
    }

    /**
     * Only the FLAME_SOUL item is handled here; any other stack goes to the superclass. State
     * changes only on the server, while both sides return m_19078_ for their side. An untamed
     * Scrapper is tamed by the player, drops its target and is renamed. One already owned by this
     * player gets m_21153_ set to m_21233_, and one owned by someone else is left unchanged. The
     * item is used up unless the player's f_35937_ flag is set.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(ModItems.FLAME_SOUL.get())) {
            if (!player.m_9236_().f_46443_) {
                if (!isTamed()) {
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    setTamed(true);
                    ownerUUID = player.m_20148_();
                    this.m_6710_(null);
                    this.m_6593_(Component.m_237113_(player.m_7755_().getString() + "'s Scrapper"));
                    this.m_9236_().m_7605_(this, (byte) 7);
                } else if (isOwnedBy(player)) {
                    this.m_21153_(this.m_21233_());
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    this.m_9236_().m_7605_(this, (byte) 7);
                }
            }
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    /**
     * Client-side ambient particles appear on calls where m_188501_ is below 0.18. Each spawns
     * within the body width horizontally and 0.35 to 0.75 above the base position, drifting up at
     * 0.01.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.18F) {
            this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_(),
                    this.m_20186_() + 0.35D + this.f_19796_.m_188500_() * 0.4D,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_(),
                    0.0D, 0.01D, 0.0D);
        }
    }

    /**
     * Up to the ServerLevel check this runs on both sides: m_20242_(true) is reapplied unless
     * ground navigation is installed or landed ticks remain. Everything after is server-only: the
     * cooldowns tick down, then chooseTarget decides between combat and followOwnerOrWander.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();

        if (!usingGroundNavigation && landedTicks <= 0) {
            this.m_20242_(true);
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        if (fireballCooldown > 0) fireballCooldown--;
        if (meleeCooldown > 0) meleeCooldown--;
        if (retreatCooldown > 0) retreatCooldown--;
        if (flightPathCooldown > 0) flightPathCooldown--;
        if (landingCooldown > 0) landingCooldown--;

        LivingEntity target = chooseTarget(serverLevel);
        if (target == null) {
            followOwnerOrWander();
            return;
        }

        // While it has a target, it should stop sitting on the ground.
        leaveGround();
        double distance = this.m_20270_(target);

        // Combat uses m_20270_ distance bands, checked in order. An untamed Scrapper with a player
        // under 5 tries a melee hit and dives to 0.35 above the player. Under 10 it backs off to
        // 20 away. Otherwise a target beyond 18 is approached from 2.8 above, and a closer one is
        // circled at radius 18. A player at 7 triggers only the retreat, and because of the
        // return, no fireball that call.
        if (!isTamed() && target instanceof Player && distance < 5.0D) {
            meleeAttack(target);
            dragonFlyToward(target.m_20182_().m_82520_(0.0D, 0.35D, 0.0D), 1.45D);
            return;
        }
        if (!isTamed() && target instanceof Player && distance < 10.0D) {
            retreatFrom(target, 20.0D, 0.62D);
            return;
        }
        if (distance > 18.0D) {
            dragonFlyToward(target.m_20182_().m_82520_(0.0D, 2.8D, 0.0D), 1.25D);
        } else {
            orbitTarget(target, 18.0D, 0.43D);
        }

        // Only the approach and orbit branches reach the fireball. It needs distance up to 34, a
        // spent cooldown and m_142582_ passing; the cooldown then resets to 44 for tamed and 36
        // for untamed.
        if (distance <= 34.0D && fireballCooldown <= 0 && this.m_142582_(target)) {
            shootFireballAt(target, serverLevel);
            fireballCooldown = isTamed() ? 44 : 36;
        }
    }

    /**
     * An existing live target is kept unless it is the owner. Tamed Scrappers otherwise take the
     * owner's m_21214_ entity, then its m_21188_ entity, skipping themselves and the owner, and
     * return null if neither qualifies. Untamed ones pick the nearest live player in the bounding
     * box inflated by 42, excluding those passing m_7500_ or m_5833_. That player is stored with
     * m_6710_ and returned, or null is returned if there is none.
     */
    private LivingEntity chooseTarget(ServerLevel serverLevel) {
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_() && target != this.m_269323_()) return target;

        // Tamed Scrappers only assist when the owner is fighting or being attacked by something else.
        if (isTamed()) {
            LivingEntity owner = this.m_269323_();
            if (owner != null) {
                LivingEntity ownerTarget = owner.m_21214_();
                if (ownerTarget != null && ownerTarget.m_6084_() && ownerTarget != this && ownerTarget != owner) {
                    return ownerTarget;
                }

                LivingEntity hurtBy = owner.m_21188_();
                if (hurtBy != null && hurtBy.m_6084_() && hurtBy != this && hurtBy != owner) {
                    return hurtBy;
                }
            }
            return null;
        }

        Optional<Player> nearestPlayer = serverLevel.m_6443_(Player.class, this.m_20191_().m_82400_(42.0D),
                        player -> player.m_6084_() && !player.m_7500_() && !player.m_5833_())
                .stream()
                .min(Comparator.comparingDouble(this::m_20280_));
        nearestPlayer.ifPresent(this::m_6710_);
        return nearestPlayer.orElse(null);
    }

    /**
     * A resolved owner is followed in three bands. Beyond 6 the Scrapper flies to 2.5 above the
     * owner, at speed 1.35 beyond 18 and 1.0 otherwise. Under 3.5 it backs off to 5.5, and in
     * between it circles at radius 5.5. Untamed Scrappers, and tamed ones whose m_269323_ is null,
     * wander instead.
     */
    private void followOwnerOrWander() {
        LivingEntity owner = this.m_269323_();
        if (isTamed() && owner != null) {
            leaveGround();
            double distance = this.m_20270_(owner);
            if (distance > 6.0D) {
                dragonFlyToward(owner.m_20182_().m_82520_(0.0D, 2.5D, 0.0D), distance > 18.0D ? 1.35D : 1.0D);
            } else if (distance < 3.5D) {
                retreatFrom(owner, 5.5D, 0.34D);
            } else {
                orbitTarget(owner, 5.5D, 0.28D);
            }
            return;
        }

        // The cast holds because this is only reached from m_8024_ after its ServerLevel check.
        tickFreePathing((ServerLevel) this.m_9236_());
    }

    // Wandering: long cruise paths in flight, then land briefly before taking off again.
    private void tickFreePathing(ServerLevel serverLevel) {
        // Landing and landed states hand the whole call to tickGroundPathing.
        if (landingMode || landedTicks > 0) {
            tickGroundPathing(serverLevel);
            return;
        }

        // Once the interval runs out, a found spot starts landingMode in the same call. A failed
        // search sets landingCooldown to 20, so the search repeats 20 calls later while cruising
        // goes on.
        if (landingCooldown <= 0) {
            BlockPos landingSpot = findLandingSpot(serverLevel);
            if (landingSpot != null) {
                groundTarget = Vec3.m_82512_(landingSpot);
                landingMode = true;
                flightTarget = null;
                tickGroundPathing(serverLevel);
                return;
            }
            landingCooldown = LANDING_RETRY_TICKS;
        }

        // While cruising, m_20242_(true) is reasserted, and a 0.28 upward push is added whenever
        // m_20096_ is true.
        this.m_20242_(true);
        if (this.m_20096_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, 0.28D, 0.0D));
        }

        // A new route is chosen when any route state is missing, the route timer has run out, or
        // m_82557_ to the target drops under 18.
        if (cruiseHeading == null || flightTarget == null || flightPathCooldown <= 0 || this.m_20182_().m_82557_(flightTarget) < 18.0D) {
            chooseLongCruiseTarget(serverLevel);
        }

        dragonFlyToward(flightTarget, 1.0D);
    }

    /**
     * The new horizontal direction to the chosen point becomes cruiseHeading, unless the point
     * lies almost straight above or below. The route lasts 120 plus m_188503_(100) calls before a
     * forced refresh.
     */
    private void chooseLongCruiseTarget(ServerLevel serverLevel) {
        Vec3 forward = getCurrentCruiseHeading();

        Vec3 chosen = findDragonStyleFlightTarget(serverLevel, 56, 18, forward);
        if (chosen == null) {
            // Fallback: head back the way it came and climb a little.
            Vec3 reverse = forward.m_82490_(-1.0D);
            chosen = this.m_20182_().m_82549_(reverse.m_82490_(32.0D)).m_82520_(0.0D, 6.0D, 0.0D);
        }

        flightTarget = chosen;
        Vec3 horizontal = new Vec3(chosen.f_82479_ - this.m_20185_(), 0.0D, chosen.f_82481_ - this.m_20189_());
        if (horizontal.m_82556_() > 0.001D) {
            cruiseHeading = horizontal.m_82541_();
        }
        flightPathCooldown = 120 + this.f_19796_.m_188503_(100);
    }

    // Samples around the mob's own position, so wandering works while it is up in the air.
    private Vec3 findDragonStyleFlightTarget(ServerLevel serverLevel, int horizontalRange, int verticalRange, Vec3 preferredDirection) {
        BlockPos start = this.m_20183_();
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = this.f_19796_.m_188503_(horizontalRange * 2 + 1) - horizontalRange;
            int y = this.f_19796_.m_188503_(verticalRange * 2 + 1) - verticalRange;
            int z = this.f_19796_.m_188503_(horizontalRange * 2 + 1) - horizontalRange;

            if (preferredDirection != null) {
                // Skip candidates behind the current heading so the route keeps moving forward.
                double dot = x * preferredDirection.f_82479_ + z * preferredDirection.f_82481_;
                // A heading of (1, 0, 0) with x = -10 gives dot -10 and skips the point, while x =
                // 0 gives 0 and keeps it, so sideways points survive.
                if (dot < 0.0D) continue;
            }

            BlockPos candidate = start.m_7918_(x, y, z);
            candidate = moveAboveSolid(serverLevel, candidate);
            if (!isSafeFlightDestination(serverLevel, candidate)) continue;

            Vec3 target = Vec3.m_82512_(candidate);
            if (this.m_20182_().m_82557_(target) < 25.0D) continue;
            return target;
        }
        return null;
    }

    /**
     * Climbs one block at a time until the block and the one above both pass m_60795_, or until
     * the ceiling is hit. The ceiling is the lower of 3 under m_151558_ and 24 above the start; at
     * the ceiling the position is returned as it is, and isSafeFlightDestination then decides.
     */
    private BlockPos moveAboveSolid(ServerLevel serverLevel, BlockPos candidate) {
        BlockPos.MutableBlockPos mutable = candidate.m_122032_();
        int ceiling = Math.min(serverLevel.m_151558_() - 3, candidate.m_123342_() + 24);
        while (mutable.m_123342_() < ceiling && (!serverLevel.m_8055_(mutable).m_60795_() || !serverLevel.m_8055_(mutable.m_7494_()).m_60795_())) {
            mutable.m_122173_(Direction.UP);
        }
        return mutable.m_7949_();
    }

    /**
     * Requires y strictly between 3 above m_141937_ and 3 below m_151558_, and m_60795_ at the
     * position and at the blocks directly above and below it.
     */
    private boolean isSafeFlightDestination(ServerLevel serverLevel, BlockPos pos) {
        return pos.m_123342_() > serverLevel.m_141937_() + 3
                && pos.m_123342_() < serverLevel.m_151558_() - 3
                && serverLevel.m_8055_(pos).m_60795_()
                && serverLevel.m_8055_(pos.m_7494_()).m_60795_()
                && serverLevel.m_8055_(pos.m_7495_()).m_60795_();
    }

    /**
     * Tries four sources in order: the stored cruiseHeading, horizontal motion, the horizontal
     * look vector, then a random horizontal vector. (1, 0, 0) is returned only if even the random
     * one is nearly zero, and every accepted vector is normalised.
     */
    private Vec3 getCurrentCruiseHeading() {
        if (cruiseHeading != null && cruiseHeading.m_82556_() > 0.001D) return cruiseHeading.m_82541_();

        Vec3 motion = this.m_20184_();
        Vec3 horizontal = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_);
        if (horizontal.m_82556_() > 0.001D) return horizontal.m_82541_();

        Vec3 look = this.m_20154_();
        Vec3 lookHorizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (lookHorizontal.m_82556_() > 0.001D) return lookHorizontal.m_82541_();

        Vec3 randomHeading = new Vec3(this.f_19796_.m_188500_() - 0.5D, 0.0D, this.f_19796_.m_188500_() - 0.5D);
        return randomHeading.m_82556_() > 0.001D ? randomHeading.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D);
    }

    /**
     * In landingMode it stays on flight pathing and descends to 0.15 above groundTarget at speed
     * 0.85. Touchdown, meaning m_82557_ under 2.25 or m_20096_ true, calls m_20242_(false), keeps
     * 35% of horizontal motion with no vertical motion, starts the landed count and switches to
     * ground pathing. A null groundTarget just cancels the landing.
     */
    private void tickGroundPathing(ServerLevel serverLevel) {
        if (landingMode) {
            switchToFlightPathing();
            if (groundTarget == null) {
                landingMode = false;
                return;
            }

            dragonFlyToward(groundTarget.m_82520_(0.0D, 0.15D, 0.0D), 0.85D);
            if (this.m_20182_().m_82557_(groundTarget) < 2.25D || this.m_20096_()) {
                this.m_20242_(false);
                this.m_20256_(this.m_20184_().m_82542_(0.35D, 0.0D, 0.35D));
                landingMode = false;
                landedTicks = LAND_DURATION_TICKS;
                groundTarget = null;
                switchToGroundPathing();
            }
            return;
        }

        // Pre-decrement: counts down one landed tick, then checks the new value. At zero or below
        // it takes off, picks a new cruise target and restarts the full landing interval.
        if (--landedTicks <= 0) {
            switchToFlightPathing();
            leaveGround();
            chooseLongCruiseTarget(serverLevel);
            landingCooldown = LAND_INTERVAL_TICKS;
            return;
        }

        this.m_20242_(false);
        switchToGroundPathing();
        // A new walk target is needed when there is none, when within m_82557_ 1.4 of it, when
        // m_26571_ is true, or on every 80th f_19797_ value. If m_26519_ fails to start a path,
        // the target is cleared so the next call tries again.
        boolean needsPath = groundTarget == null || this.m_20182_().m_82557_(groundTarget) < 1.4D || this.m_21573_().m_26571_() || this.f_19797_ % 80 == 0;
        if (needsPath) {
            groundTarget = pickRandomGroundTarget(serverLevel);
            if (groundTarget != null) {
                boolean pathStarted = this.m_21573_().m_26519_(groundTarget.f_82479_, groundTarget.f_82480_, groundTarget.f_82481_, 1.0D);
                if (!pathStarted) groundTarget = null;
            }
        }
    }

    /**
     * Returns early when already on ground pathing. Otherwise the outgoing navigation gets
     * m_26573_ before the swap, and the flag is set last.
     */
    private void switchToGroundPathing() {
        if (usingGroundNavigation) return;
        this.f_21344_.m_26573_();
        this.f_21344_ = groundNavigation;
        this.f_21342_ = dragonGroundMoveControl;
        usingGroundNavigation = true;
    }

    /**
     * Returns early only when both the flag and the installed move control already show flight, so
     * a mismatch between them is still put right.
     */
    private void switchToFlightPathing() {
        if (!usingGroundNavigation && this.f_21342_ == dragonFlightMoveControl) return;
        this.f_21344_.m_26573_();
        this.f_21344_ = flightNavigation;
        this.f_21342_ = dragonFlightMoveControl;
        usingGroundNavigation = false;
    }

    /**
     * Always reinstalls flight pathing. Only a landed or landing Scrapper has that state cleared
     * and gets 0.22 upward motion, so repeated calls during combat do not keep pushing it up.
     */
    private void leaveGround() {
        switchToFlightPathing();
        if (!this.m_20068_()) this.m_20242_(true);
        if (landedTicks > 0 || landingMode) {
            landedTicks = 0;
            landingMode = false;
            groundTarget = null;
            this.m_20256_(this.m_20184_().m_82520_(0.0D, 0.22D, 0.0D));
        }
    }

    /**
     * Refreshes the cruise route and returns its target. If flightTarget is null, it returns a
     * point 32 ahead along the heading and 4 up.
     */
    private Vec3 pickRandomFlightTarget(ServerLevel serverLevel) {
        chooseLongCruiseTarget(serverLevel);
        return flightTarget != null ? flightTarget : this.m_20182_().m_82549_(getCurrentCruiseHeading().m_82490_(32.0D)).m_82520_(0.0D, 4.0D, 0.0D);
    }

    /**
     * Makes up to 16 tries at horizontal offsets of m_188503_(13) minus 6 from the current block,
     * each checked by findGroundNear. If all fail, the current position is returned, so the result
     * is not null.
     */
    private Vec3 pickRandomGroundTarget(ServerLevel serverLevel) {
        BlockPos center = this.m_20183_();
        for (int tries = 0; tries < 16; tries++) {
            BlockPos pos = center.m_7918_(this.f_19796_.m_188503_(13) - 6, 0, this.f_19796_.m_188503_(13) - 6);
            BlockPos ground = findGroundNear(serverLevel, pos);
            if (ground != null) return Vec3.m_82512_(ground);
        }
        return this.m_20182_();
    }

    /**
     * Makes up to 24 tries at offsets of m_188503_(25) minus 12 horizontally and m_188503_(9)
     * minus 5 vertically. It returns null only when every try fails.
     */
    private BlockPos findLandingSpot(ServerLevel serverLevel) {
        BlockPos center = this.m_20183_();
        for (int tries = 0; tries < 24; tries++) {
            BlockPos pos = center.m_7918_(this.f_19796_.m_188503_(25) - 12, this.f_19796_.m_188503_(9) - 5, this.f_19796_.m_188503_(25) - 12);
            BlockPos ground = findGroundNear(serverLevel, pos);
            if (ground != null) return ground;
        }
        return null;
    }

    /**
     * Scans 15 heights, from 6 above start down to 8 below. It returns the first, and so highest,
     * feet position whose lower block fails m_60795_ but passes m_60783_ for its upper face, with
     * the feet block and the one above both m_60795_.
     */
    private BlockPos findGroundNear(ServerLevel serverLevel, BlockPos start) {
        for (int y = 6; y >= -8; y--) {
            BlockPos feet = start.m_7918_(0, y, 0);
            BlockPos below = feet.m_7495_();
            BlockState belowState = serverLevel.m_8055_(below);
            if (belowState.m_60795_()) continue;
            if (!belowState.m_60783_(serverLevel, below, Direction.UP)) continue;
            if (serverLevel.m_8055_(feet).m_60795_() && serverLevel.m_8055_(feet.m_7494_()).m_60795_()) {
                return feet.m_7949_();
            }
        }
        return null;
    }

    /**
     * retreatCooldown is set to 4 here and counted down in m_8024_, so a retreat is issued at most
     * once every 4 calls. The destination lies targetDistance past the entity on the Scrapper's
     * side, 3.5 up; when positions coincide, a random direction with a 0.25 upward part is used.
     * Dividing by 0.44 turns 0.62 into a modifier of about 1.41.
     */
    private void retreatFrom(LivingEntity entity, double targetDistance, double speed) {
        if (retreatCooldown > 0) return;
        leaveGround();
        Vec3 away = this.m_20182_().m_82546_(entity.m_20182_());
        if (away.m_82556_() < 0.001D) {
            away = new Vec3(this.f_19796_.m_188500_() - 0.5D, 0.25D, this.f_19796_.m_188500_() - 0.5D);
        }
        Vec3 destination = entity.m_20182_().m_82549_(away.m_82541_().m_82490_(targetDistance)).m_82520_(0.0D, 3.5D, 0.0D);
        dragonFlyToward(destination, speed / 0.44D);
        retreatCooldown = 4;
    }

    /**
     * The angle comes from f_19797_ modulo 100, so one lap takes 100 values. At 25 the angle is
     * pi/2, and the destination is radius along +z from a point 3 above the target. A speed of
     * 0.43 becomes about 0.98 after the division by 0.44.
     */
    private void orbitTarget(LivingEntity target, double radius, double speed) {
        leaveGround();
        double angle = (this.f_19797_ % 100) * Math.PI / 50.0D;
        Vec3 center = target.m_20182_().m_82520_(0.0D, 3.0D, 0.0D);
        Vec3 destination = center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
        dragonFlyToward(destination, speed / 0.44D);
    }

    /**
     * Every steering path ends here. A null destination is ignored; otherwise the installed move
     * control receives the point and modifier through m_6849_.
     */
    private void dragonFlyToward(Vec3 destination, double speedModifier) {
        if (destination == null) return;
        this.m_21566_().m_6849_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speedModifier);
    }

    /**
     * Moves current toward target by at most the absolute amount, bounded by both ends so it never
     * overshoots. With current 5, target 8 and amount 10 the result is 8; with current 5, target 2
     * and amount 1 it is 4.
     */
    private static float approach(float current, float target, float amount) {
        amount = Math.abs(amount);
        return current < target
                ? Mth.m_14036_(current + amount, current, target)
                : Mth.m_14036_(current - amount, target, current);
    }

    /**
     * Applies m_14177_ to the angle gap, then steps at most maxDiff along it, so each call turns
     * by no more than maxDiff degrees.
     */
    private static float approachDegrees(float current, float target, float maxDiff) {
        float difference = Mth.m_14177_(target - current);
        return approach(current, current + difference, maxDiff);
    }

    /**
     * Does nothing while on cooldown or when m_20280_ is above 6.25; a hit sets an 18-call
     * cooldown.
     */
    private void meleeAttack(LivingEntity target) {
        if (meleeCooldown > 0 || this.m_20280_(target) > 6.25D) return;
        this.m_7327_(target);
        meleeCooldown = 18;
    }

    /**
     * Aims from its eye to the target's eye and places the fireball 1.2 along that unit direction
     * from the eye. It then sends 18 particles at the eye.
     */
    private void shootFireballAt(LivingEntity target, ServerLevel serverLevel) {
        Vec3 eye = this.m_146892_();
        Vec3 targetPos = target.m_146892_();
        Vec3 direction = targetPos.m_82546_(eye).m_82541_();
        SmallFireball fireball = new SmallFireball(serverLevel, this, direction.f_82479_, direction.f_82480_, direction.f_82481_);
        fireball.m_6034_(eye.f_82479_ + direction.f_82479_ * 1.2D, eye.f_82480_ + direction.f_82480_ * 1.2D, eye.f_82481_ + direction.f_82481_ * 1.2D);
        serverLevel.m_7967_(fireball);
        serverLevel.m_8767_(ParticleTypes.f_123744_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 18, 0.25D, 0.25D, 0.25D, 0.02D);
    }

    public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    private void setTamed(boolean tamed) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
    }

    public int getVariant() {
        return Math.floorMod(this.f_19804_.m_135370_(DATA_VARIANT), 4);
    }

    public void setVariant(int variant) {
        this.f_19804_.m_135381_(DATA_VARIANT, Math.floorMod(variant, 4));
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Server-side only, and only the first time: the variant is drawn from m_188503_(4) and
        // marked initialised.
        if (!this.m_9236_().f_46443_ && !variantInitialized) {
            setVariant(this.f_19796_.m_188503_(4));
            variantInitialized = true;
        }
    }

    @Override
    @Nullable
    public UUID m_21805_() {
        return ownerUUID;
    }

    @Override
    @Nullable
    public LivingEntity m_269323_() {
        // The owner is resolved only in a ServerLevel, through m_46003_. On the client, or with no
        // owner UUID, the result is null.
        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            return serverLevel.m_46003_(ownerUUID);
        }
        return null;
    }

    public boolean isOwnedBy(Player player) {
        return ownerUUID != null && ownerUUID.equals(player.m_20148_());
    }

    public String getScrapperAnimationName() {
        // The airborne branch needs no landed ticks and m_20068_ true. It reports flying when
        // m_165925_ of motion exceeds 0.006 or vertical speed exceeds 0.03, and idle otherwise. On
        // the ground it reports walking above 0.001, otherwise idle.
        if (landedTicks <= 0 && this.m_20068_()) {
            if (this.m_20184_().m_165925_() > 0.006D || Math.abs(this.m_20184_().f_82480_) > 0.03D) {
                return ANIM_FLYING;
            }
            return ANIM_IDLE;
        }
        if (this.m_20184_().m_165925_() > 0.001D) {
            return ANIM_WALKING;
        }
        return ANIM_IDLE;
    }

    /**
     * Acts only while m_20068_ is true and no landed ticks remain. flightAcceleration is a speed
     * ramp that grows toward 1.8 while the heading holds and moves toward 0.2 while turning.
     */
    private static class DragonFlightMoveControl extends MoveControl {
        private final ScrapperEntity scrapper;
        // Slower, heavier acceleration makes this feel like a dragon turning and gaining speed.
        private float flightAcceleration = 0.1F;

        DragonFlightMoveControl(ScrapperEntity scrapper) {
            super(scrapper);
            this.scrapper = scrapper;
        }

        @Override
        public void m_8126_() {
            if (!scrapper.m_20068_() || scrapper.landedTicks > 0) return;

            // When f_19862_ is set it turns 180 degrees and resets the ramp to 0.1. It also clears
            // flightTarget and zeroes flightPathCooldown, so tickFreePathing picks a new route on
            // its next call, and adds 0.12 upward motion.
            if (scrapper.f_19862_) {
                scrapper.m_146922_(scrapper.m_146908_() + 180.0F);
                scrapper.f_20883_ = scrapper.m_146908_();
                flightAcceleration = 0.1F;
                scrapper.flightTarget = null;
                scrapper.flightPathCooldown = 0;
                scrapper.m_20256_(scrapper.m_20184_().m_82520_(0.0D, 0.12D, 0.0D));
                return;
            }

            if (this.f_24981_ != Operation.MOVE_TO) return;

            double dx = this.f_24975_ - scrapper.m_20185_();
            double dy = this.f_24976_ - scrapper.m_20186_();
            double dz = this.f_24977_ - scrapper.m_20189_();
            double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Within 1 of the point the operation becomes WAIT, and steering stops until the next
            // m_6849_ call.
            if (distance < 1.0D) {
                this.f_24981_ = Operation.WAIT;
                return;
            }

            // Shrink the horizontal part when the height difference is large compared to the horizontal distance.
            if (horizontalDistance > 0.0001D) {
                // With dy 7 over a horizontal 10, the factor is 1 - 4.9/10 = 0.51. Once 0.7 times
                // |dy| reaches the horizontal distance, the factor is 0 and it climbs or dives
                // straight.
                double horizontalFactor = 1.0D - Math.min(1.0D, Math.abs(dy * 0.7D) / horizontalDistance);
                dx *= horizontalFactor;
                dz *= horizontalFactor;
                horizontalDistance = Math.sqrt(dx * dx + dz * dz);
            }

            float oldYaw = scrapper.m_146908_();
            float desiredYaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232D) - 90.0F;
            // Turns at most 10 degrees per call while m_5448_ is set, otherwise 4.
            float turnRate = scrapper.m_5448_() != null ? 10.0F : 4.0F;
            float newYaw = approachDegrees(oldYaw, desiredYaw, turnRate);
            scrapper.m_146922_(newYaw);
            scrapper.f_20883_ = newYaw;

            float yawDifference = Math.abs(Mth.m_14177_(oldYaw - newYaw));
            // A steady heading ramps up in steps of 0.009 divided by the current value, floored at
            // 0.05. From 0.1 the step is 0.09, and from 1.0 only 0.009, so speed builds fast at
            // first and then slowly toward 1.8.
            if (yawDifference < 3.0F) {
                float step = 0.009F / Math.max(flightAcceleration, 0.05F);
                flightAcceleration = approach(flightAcceleration, 1.8F, step);
            } else {
                flightAcceleration = approach(flightAcceleration, 0.2F, 0.025F);
            }

            // Pitch follows the climb angle, negated and clamped to plus or minus 60 degrees.
            float pitch = (float) (Mth.m_14136_(dy, Math.max(horizontalDistance, 0.0001D)) * 57.29577951308232D);
            scrapper.m_146926_(Mth.m_14036_(-pitch, -60.0F, 60.0F));

            // Fast when aiming far away, but it still tapers near destinations.
            double distanceScale = Math.min(1.0D, distance / 50.0D + 0.3D);
            // At distance 10, distanceScale is 10/50 + 0.3 = 0.5, and it reaches 1.0 from 35
            // onward. With the ramp at 1.8, modifier 1.0 and full scale, flightSpeed is 0.648 and
            // the push is 0.1296, under the 0.2 clamp.
            double flightSpeed = flightAcceleration * 0.36D * this.f_24978_ * distanceScale;
            Vec3 desiredDirection = new Vec3(dx, dy, dz).m_82541_();
            Vec3 acceleration = desiredDirection.m_82490_(flightSpeed * 0.2D);
            acceleration = new Vec3(
                    Mth.m_14008_(acceleration.f_82479_, -0.2D, 0.2D),
                    Mth.m_14008_(acceleration.f_82480_, -0.2D, 0.2D),
                    Mth.m_14008_(acceleration.f_82481_, -0.2D, 0.2D)
            );

            // The old motion keeps 94% each call before the push is added. The total is then
            // capped at 0.72 times the modifier, with the modifier floored at 0.75, so a modifier
            // of 1.45 gives a cap of 1.044.
            Vec3 motion = scrapper.m_20184_().m_82490_(0.94D).m_82549_(acceleration);
            double maxSpeed = 0.72D * Math.max(0.75D, this.f_24978_);
            if (motion.m_82556_() > maxSpeed * maxSpeed) {
                motion = motion.m_82541_().m_82490_(maxSpeed);
            }
            scrapper.m_20256_(motion);
            scrapper.f_19812_ = true;
        }
    }

    /**
     * Acts only while m_20068_ is false and landed ticks remain. Each MOVE_TO is turned into WAIT
     * at once, so it handles one request per m_6849_ call.
     */
    private static class DragonGroundMoveControl extends MoveControl {
        private final ScrapperEntity scrapper;

        DragonGroundMoveControl(ScrapperEntity scrapper) {
            super(scrapper);
            this.scrapper = scrapper;
        }

        @Override
        public void m_8126_() {
            if (scrapper.m_20068_() || scrapper.landedTicks <= 0) return;

            if (this.f_24981_ == Operation.MOVE_TO) {
                this.f_24981_ = Operation.WAIT;
                double dx = this.f_24975_ - scrapper.m_20185_();
                double dz = this.f_24977_ - scrapper.m_20189_();
                double dy = this.f_24976_ - scrapper.m_20186_();
                double distanceSqr = dx * dx + dy * dy + dz * dz;
                if (distanceSqr < 2.5E-7D) {
                    scrapper.m_21564_(0.0F);
                    return;
                }

                // Turns up to 70 degrees per call with m_24991_, and sets m_7910_ to the modifier
                // times the f_22279_ attribute, whose base here is 0.44.
                float desiredYaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232D) - 90.0F;
                scrapper.m_146922_(this.m_24991_(scrapper.m_146908_(), desiredYaw, 70.0F));
                scrapper.f_20883_ = scrapper.m_146908_();
                scrapper.m_7910_((float) (this.f_24978_ * scrapper.m_21133_(Attributes.f_22279_)));

                double horizontalSqr = dx * dx + dz * dz;
                // A jump starts when the point is more than m_274421_ higher and close
                // horizontally, meaning squared horizontal distance under the larger of 1 and half
                // the width.
                if (dy > scrapper.m_274421_() && horizontalSqr < Math.max(1.0F, scrapper.m_20205_() * 0.5F)) {
                    scrapper.m_21569_().m_24901_();
                    this.f_24981_ = Operation.JUMPING;
                }
            } else if (this.f_24981_ == Operation.JUMPING) {
                scrapper.m_7910_((float) (this.f_24978_ * scrapper.m_21133_(Attributes.f_22279_)));
                if (scrapper.m_20096_()) {
                    this.f_24981_ = Operation.WAIT;
                }
            } else {
                scrapper.m_21564_(0.0F);
            }
        }
    }
}
