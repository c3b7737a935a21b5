/*
 * Runs a small spider companion that comes in several variants and is either wild, bound to a
 * crown item, or a short-lived summon. The variant id lives in synched entity data, and changing
 * it rewrites base attributes. Every server-side AI tick dispatches on ownership and mode:
 * temporary summons fight until their timer runs out, wild pals follow variant rules (fear of
 * players, rivalries, Blood hunting), and bound pals follow, stay or wander around the crown
 * wearer. Ownership is the crown's UUID, and the owner is found each tick by scanning players for
 * one wearing that crown. Combat is ranged only: poison projectiles, Mystic tentacle particle
 * attacks, and Shadow teleports.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.api.ScaleTypes;

/**
 * Extends the cave spider but replaces its goals and never melees; targeting, pathing and attacks
 * are driven by hand from the AI tick override below.
 */
public class SpiderPalEntity extends CaveSpider {

    /**
     * Synched so the client sees the variant id set on the server; defined with a default in the
     * synched-data override and read back through SpiderPalVariant.byId.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.m_135353_(SpiderPalEntity.class, EntityDataSerializers.f_135028_);

    private static final ResourceLocation ROYAL_SPEAR_ADVANCEMENT =
            new ResourceLocation("riteofreturning", "the_overlords_spear");

    /**
     * Intervals are in ticks (20 per second): the Royal buff comes every 30 seconds, Druid rooting
     * every 8 seconds, crop growth every 5 seconds, the Mystic summon every 30 seconds and the
     * Shadow alert at most every 20 seconds.
     */
    private static final int ROYAL_BUFF_INTERVAL = 600;
    private static final int DRUID_ROOT_INTERVAL = 160;
    private static final int DRUID_GROW_INTERVAL = 100;
    private static final int MYSTIC_SUMMON_INTERVAL = 600;
    private static final int SHADOW_ALERT_INTERVAL = 400;

    /**
     * Player id from the earlier binding scheme; bindLegacyOwnerIfNeeded turns it into a crownUUID
     * when that player is found wearing a crown, and taming sets it back to null.
     */
    private UUID ownerUUID;
    /**
     * Identity of the crown item this pal is bound to; being tamed, owner lookup and the
     * return-to-crown logic all key off this value.
     */
    private UUID crownUUID;
    /**
     * Only read while temporarySummonTicks is positive; the summon looks this entity up again by
     * UUID each tick, so the target is found again after a reload.
     */
    private UUID temporaryTargetUUID;
    private int poisonShotCooldown = 0;
    private int behaviorModeCooldownTicks = 0;

    private int royalBuffCooldown = ROYAL_BUFF_INTERVAL;
    private int druidRootCooldown = DRUID_ROOT_INTERVAL;
    private int druidGrowCooldown = DRUID_GROW_INTERVAL;
    private int mysticAttackCooldown = 0;
    private int mysticAttackIndex = 0;
    private int mysticSummonCooldown = MYSTIC_SUMMON_INTERVAL;
    private int shadowAlertCooldown = 0;
    private int shadowTeleportCooldown = 0;

    /**
     * Remaining lifetime of a Mystic summon in ticks; any positive value sends the AI tick down
     * the temporary-summon branch and skips all owner logic.
     */
    private int temporarySummonTicks = 0;
    /**
     * Hysteresis flag for ranged combat: set when a target comes closer than 5 blocks and cleared
     * only once the pal is 12 or more blocks away, so it does not flicker between fleeing and
     * shooting.
     */
    private boolean fleeingTarget = false;
    private boolean stayMode = false;
    private boolean wanderMode = false;
    private double stayX;
    private double stayY;
    private double stayZ;
    private double wanderX;
    private double wanderY;
    private double wanderZ;

    public SpiderPalEntity(EntityType<? extends CaveSpider> type, Level level) {
        super(type, level);
        // Makes sure gravity applies; the load method resets the same flag again after restoring
        // saved data.
        this.m_20242_(false);
        applyPehkuiSpiderScales();

        // Picks the random variant only on the server; the client gets the value through synched
        // data, so rolling it there would only give a mismatched local value.
        if (!level.f_46443_) {
            setVariant(SpiderPalVariant.randomNatural(this.f_19796_));
        }
    }

    /**
     * Registers DATA_VARIANT with DEFAULT's id; this has to run before getVariant or setVariant
     * touch the synched data.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VARIANT, SpiderPalVariant.DEFAULT.id());
    }

    public SpiderPalVariant getVariant() {
        return SpiderPalVariant.byId(this.f_19804_.m_135370_(DATA_VARIANT));
    }

    public void setVariant(SpiderPalVariant variant) {
        // A null variant falls back to DEFAULT, so the switch in applyVariantAttributes never sees
        // null.
        SpiderPalVariant safeVariant = variant == null ? SpiderPalVariant.DEFAULT : variant;
        this.f_19804_.m_135381_(DATA_VARIANT, safeVariant.id());
        applyVariantAttributes(safeVariant);
        // Only Shadow pals turn invisible in the dark, so switching to any other variant clears
        // invisibility left from being a Shadow.
        if (safeVariant != SpiderPalVariant.SHADOW) {
            this.m_6842_(false);
        }
    }

    public boolean isVariant(SpiderPalVariant variant) {
        return getVariant() == variant;
    }

    /**
     * Base stats are 16 health, 1 attack, 0.30 speed and 24 follow range; DEFAULT, CAMO and any
     * other unlisted variant keep them. For example, a Royal gets 50 health, 10 attack, 0.37 speed
     * and a 36-block follow range.
     */
    private void applyVariantAttributes(SpiderPalVariant variant) {
        double health = 16.0;
        double attack = 1.0;
        double speed = 0.30;
        double follow = 24.0;

        switch (variant) {
            case ROYAL -> {
                health = 50.0;
                attack = 10.0;
                speed = 0.37;
                follow = 36.0;
            }
            case DRUID -> {
                health = 24.0;
                attack = 5.0;
                speed = 0.31;
                follow = 28.0;
            }
            case MYSTIC -> {
                health = 22.0;
                attack = 6.0;
                speed = 0.34;
                follow = 30.0;
            }
            case SHADOW -> {
                health = 20.0;
                attack = 4.0;
                speed = 0.38;
                follow = 30.0;
            }
            case BLOOD -> {
                health = 30.0;
                attack = 7.0;
                speed = 0.35;
                follow = 30.0;
            }
            default -> {
            }
        }

        setBaseAttribute(Attributes.f_22276_, health);
        setBaseAttribute(Attributes.f_22281_, attack);
        setBaseAttribute(Attributes.f_22279_, speed);
        setBaseAttribute(Attributes.f_22277_, follow);

        // Current health is clamped down to the new maximum. A Royal at 50 health that becomes a
        // Druid drops to 24; a gain in maximum health does not heal.
        if (this.m_21223_() > health) {
            this.m_21153_((float) health);
        }
    }

    /**
     * Skips attributes the entity does not have instead of failing.
     */
    private void setBaseAttribute(Attribute attribute, double value) {
        AttributeInstance instance = this.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    /**
     * Called from the constructor and again every AI tick, so a changed size scale is put back to
     * half size with normal motion.
     */
    private void applyPehkuiSpiderScales() {
        applyPehkuiScale(ScaleTypes.BASE, 0.5F);
        applyPehkuiScale(ScaleTypes.MOTION, 1.0F);
    }

    /**
     * Writes scale and target scale only when either is more than 0.001 off, so the per-tick call
     * does no work once the value is set. Persistence is turned on so the scale is saved with the
     * entity.
     */
    private void applyPehkuiScale(ScaleType scaleType, float value) {
        ScaleData data = scaleType.getScaleData(this);
        if (Math.abs(data.getScale() - value) > 0.001F || Math.abs(data.getTargetScale() - value) > 0.001F) {
            data.setScale(value);
            data.setTargetScale(value);
        }
        data.setPersistence(true);
    }

    /**
     * Does not call super, so the inherited spider goals are never registered; only swimming,
     * strolling and looking remain, and all targeting and combat movement come from the AI tick.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    /**
     * Attribute defaults for the entity type, matching the Royal stat block; setVariant then
     * overwrites the base values per variant.
     */
    public static AttributeSupplier.Builder m_33815_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 50.0D)
                .m_22268_(Attributes.f_22279_, 0.38D)
                .m_22268_(Attributes.f_22281_, 10.0D)
                .m_22268_(Attributes.f_22277_, 36.0D);
    }

    /**
     * Spawn rule: the block below must have a sturdy upward face, and the spawn block and the one
     * above it must both be air, leaving room for the body.
     */
    public static boolean canSpawn(EntityType<SpiderPalEntity> type, ServerLevelAccessor level,
                                   MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP)
                && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_();
    }

    /**
     * A pal counts as tamed with either id set, so a pal that still only has the player id is
     * treated as owned until it is moved to a crown id.
     */
    public boolean isTamed() {
        return this.crownUUID != null || this.ownerUUID != null;
    }

    public boolean isTemporarySummon() {
        return this.temporarySummonTicks > 0;
    }

    public Optional<UUID> getOwnerUUIDOptional() {
        return Optional.ofNullable(this.ownerUUID);
    }

    public Optional<UUID> getCrownUUIDOptional() {
        return Optional.ofNullable(this.crownUUID);
    }

    public boolean isBoundToCrown(UUID crownId) {
        return crownId != null && crownId.equals(this.crownUUID);
    }

    /**
     * Ownership is checked through the crown: the player must currently be wearing the crown with
     * this pal's id, not just have tamed it once.
     */
    public boolean isOwnedBy(Player player) {
        bindLegacyOwnerIfNeeded();
        return this.crownUUID != null && SpiderPalPocketHelper.isWearingCrownId(player, this.crownUUID);
    }

    /**
     * Returns the first player in this level wearing the bound crown, or null if nobody is wearing
     * it here.
     */
    public Player getOwnerPlayer() {
        return findCrownWearer();
    }

    public boolean isStayMode() {
        return stayMode;
    }

    public boolean isWanderMode() {
        return wanderMode;
    }

    public Vec3 getWanderCenter() {
        return new Vec3(wanderX, wanderY, wanderZ);
    }

    /**
     * Taming: the equipped crown is marked bound, loses its skitter flag, records the variant and
     * gives its id to setCrownId. If no crown is equipped, no crown id is set and the pal stays
     * untamed.
     */
    public void setOwner(Player player) {
        SpiderPalPocketHelper.getEquippedCrown(player).ifPresent(crown -> {
            SpiderPalPocketHelper.setBound(crown, true);
            SpiderPalPocketHelper.setSkitterCrown(crown, false);
            SpiderPalPocketHelper.setSpiderVariant(crown, getVariant());
            setCrownId(SpiderPalPocketHelper.getOrCreateCrownId(crown));
        });
        // The player id is cleared because ownership now rests only on the crown id. The target
        // and name are cleared and the pal heals to full health.
        this.ownerUUID = null;
        this.m_6710_(null);
        this.m_6593_(null);
        this.m_21153_(this.m_21233_());
        awardPoisonessFriendsForever(player);
        setFollowMode();
    }

    /**
     * Grants the named advancement criterion on the server; on a client player, or if the
     * advancement is not loaded, nothing happens.
     */
    private void awardPoisonessFriendsForever(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            Advancement advancement = serverPlayer.m_20194_().m_129889_()
                    .m_136041_(new ResourceLocation("riteofreturning", "poisoness_friends_forever"));
            if (advancement != null) {
                serverPlayer.m_8960_().m_135988_(advancement, "tamed_spider_pal");
            }
        }
    }

    /**
     * Reports whether the player has completed the spear advancement; it returns false for
     * non-server players and when the advancement is missing, so a Royal cannot be tamed in those
     * cases.
     */
    private boolean hasRoyalSpearAdvancement(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            Advancement advancement = serverPlayer.m_20194_().m_129889_().m_136041_(ROYAL_SPEAR_ADVANCEMENT);
            return advancement != null &&
                    serverPlayer.m_8960_().m_135996_(advancement).m_8193_();
        }
        return false;
    }

    /**
     * Binding to a crown also resets the pal: target and name are cleared, health is restored and
     * the mode goes back to follow.
     */
    public void setCrownId(UUID crownId) {
        this.crownUUID = crownId;
        this.ownerUUID = null;
        this.m_6710_(null);
        this.m_6593_(null);
        this.m_21153_(this.m_21233_());
        setFollowMode();
    }

    public void setFollowMode() {
        stayMode = false;
        wanderMode = false;
        fleeingTarget = false;
    }

    /**
     * Cycles follow → wander → stay → follow. The returned word is what the interact handler sends
     * to the player.
     */
    public String cycleBehaviorMode() {
        if (!wanderMode && !stayMode) {
            activateWanderMode();
            return "wander";
        }
        if (wanderMode) {
            activateStayMode();
            return "stay";
        }

        setFollowMode();
        return "follow";
    }

    /**
     * Records the current position as the anchor and halts navigation and targeting; tickStayMode
     * keeps the pal within 1.5 blocks of it.
     */
    private void activateStayMode() {
        stayMode = true;
        wanderMode = false;
        fleeingTarget = false;
        stayX = this.m_20185_();
        stayY = this.m_20186_();
        stayZ = this.m_20189_();
        this.m_6710_(null);
        this.m_21573_().m_26573_();
    }

    private void activateWanderMode() {
        stayMode = false;
        wanderMode = true;
        fleeingTarget = false;
        wanderX = this.m_20185_();
        wanderY = this.m_20186_();
        wanderZ = this.m_20189_();
        this.m_6710_(null);
        this.m_21573_().m_26573_();
    }

    /**
     * Drops both ids, so isTamed becomes false and the next tick runs the wild behavior.
     */
    public void returnToWild() {
        this.ownerUUID = null;
        this.crownUUID = null;
        this.m_6710_(null);
        this.m_6593_(null);
        setFollowMode();
    }

    /**
     * Only a tamed pal that is not staying, has a crown wearer present, and is given a living
     * target other than itself or its owner takes the new target.
     */
    public void commandAttack(LivingEntity target) {
        bindLegacyOwnerIfNeeded();
        if (isTamed() && !stayMode && target != null && target.m_6084_() && target != this) {
            Player owner = findCrownWearer();
            if (owner == null) {
                return;
            }
            if (target instanceof Player targetPlayer && isOwnedBy(targetPlayer)) {
                return;
            }
            this.m_6710_(target);
        }
    }

    /**
     * Called by a Royal's rally; Mystic pals ignore it and staying pals keep their post. Ownership
     * is not checked, so wild pals in range join the fight too.
     */
    public void acceptRoyalCall(LivingEntity target) {
        if (getVariant() == SpiderPalVariant.MYSTIC) {
            return;
        }
        if (!stayMode && target != null && target.m_6084_()) {
            this.m_6710_(target);
        }
    }

    /**
     * Turns the pal into a summon with no owner and no modes. Lifetime is clamped to at least 1,
     * and the tick loop decrements before checking, so a lifetime of 1 ends on the next tick.
     */
    public void setTemporarySummon(LivingEntity target, int lifetimeTicks) {
        this.ownerUUID = null;
        this.crownUUID = null;
        this.temporarySummonTicks = Math.max(1, lifetimeTicks);
        this.temporaryTargetUUID = target == null ? null : target.m_20148_();
        this.stayMode = false;
        this.wanderMode = false;
        this.fleeingTarget = false;
        this.m_6710_(target);
    }

    /**
     * Server AI tick. The order matters: cooldowns and particles run for every pal, temporary
     * summons return early, rivalries can set a target before the wild or owned logic reads it,
     * and each mode branch returns so only one movement rule runs per tick.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        // Applies the scale again every tick so outside changes do not stay.
        applyPehkuiSpiderScales();

        if (m_9236_().f_46443_) {
            return;
        }

        tickCooldowns();
        spawnVariantParticle();

        // Any value reported here is cleared every tick, so the pal never keeps one.
        if (this.m_7770_() != null) {
            this.m_6593_(null);
        }

        // Summons skip the legacy binding, rivalries and all owner logic, and only chase their
        // assigned target.
        if (temporarySummonTicks > 0) {
            tickTemporarySummon();
            return;
        }

        bindLegacyOwnerIfNeeded();
        // Runs for wild and tamed pals alike, so a Mystic or Shadow may retarget a rival even
        // while following its owner.
        tickVariantRivalries();

        if (!isTamed()) {
            tickWildVariant();
            return;
        }

        // Drops a target that turns out to be the current crown wearer, for example after a hit
        // passed through the hurt handler before ownership was checked.
        if (this.m_5448_() instanceof Player targetPlayer && isOwnedBy(targetPlayer)) {
            this.m_6710_(null);
        }

        Player owner = findCrownWearer();
        if (owner != null && owner.m_6084_()) {
            tickOwnedVariantPassives(owner);

            // In follow mode a pal more than 30 blocks from its owner (900 in squared distance) is
            // stored back in the crown with its variant and removed from the world. Stay and
            // wander modes are exempt.
            if (!stayMode && !wanderMode && this.m_20280_(owner) > 30.0 * 30.0) {
                SpiderPalPocketHelper.setInCrown(owner, true);
                SpiderPalPocketHelper.getEquippedCrown(owner)
                        .ifPresent(crown -> SpiderPalPocketHelper.setSpiderVariant(crown, getVariant()));
                SpiderPalPocketHelper.sendMessage(owner, "Your spider returns to its crown");
                m_146870_();
                return;
            }

            // A Mystic's avoidance takes priority over stay, wander and follow whenever it is
            // fighting a Royal or a non-Royal pal is within 6 blocks.
            if (getVariant() == SpiderPalVariant.MYSTIC && tickMysticAvoidance()) {
                return;
            }

            if (stayMode) {
                tickStayMode();
                return;
            }

            if (wanderMode) {
                tickWanderMode(owner);
                return;
            }

            // A Blood pal in follow mode picks the nearest animal within 18 blocks whenever it has
            // no living target.
            if (getVariant() == SpiderPalVariant.BLOOD && (this.m_5448_() == null || !this.m_5448_().m_6084_())) {
                acquireBloodPassiveTarget();
            }

            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_()) {
                tickVariantCombat(target, true);
            } else {
                double distSq = this.m_20280_(owner);
                // With no target the pal trails the owner only beyond 5 blocks (25 squared), so it
                // does not crowd the player; Royals move at 1.25 and the others at 1.15.
                if (distSq > 5 * 5) {
                    this.m_21573_().m_5624_(owner, getVariant() == SpiderPalVariant.ROYAL ? 1.25D : 1.15D);
                }
            }
        } else {
            // A tamed pal whose crown wearer is absent or dead drops its target and, except Blood,
            // shies from visible players as a wild one would.
            this.m_6710_(null);
            if (getVariant() != SpiderPalVariant.BLOOD) {
                tickWildFear();
            }
        }
    }

    /**
     * Each counter stops at zero; code that uses a cooldown sets it back to its interval, so zero
     * means ready.
     */
    private void tickCooldowns() {
        if (behaviorModeCooldownTicks > 0) behaviorModeCooldownTicks--;
        if (poisonShotCooldown > 0) poisonShotCooldown--;
        if (royalBuffCooldown > 0) royalBuffCooldown--;
        if (druidRootCooldown > 0) druidRootCooldown--;
        if (druidGrowCooldown > 0) druidGrowCooldown--;
        if (mysticAttackCooldown > 0) mysticAttackCooldown--;
        if (mysticSummonCooldown > 0) mysticSummonCooldown--;
        if (shadowAlertCooldown > 0) shadowAlertCooldown--;
        if (shadowTeleportCooldown > 0) shadowTeleportCooldown--;
    }

    /**
     * Emits two dust particles every fifth tick in the variant's color; CAMO emits none. The
     * spread grows with the scaled hitbox but never drops below 0.22 horizontally or 0.16
     * vertically.
     */
    private void spawnVariantParticle() {
        if (getVariant() == SpiderPalVariant.CAMO) {
            return;
        }
        if (!(m_9236_() instanceof ServerLevel serverLevel) || this.f_19797_ % 5 != 0) {
            return;
        }

        Vector3f color = getVariant().particleColor();
        DustParticleOptions dust = new DustParticleOptions(color, 0.42F);
        double spreadX = Math.max(0.22D, this.m_20205_() * 0.42D);
        double spreadY = Math.max(0.16D, this.m_20206_() * 0.35D);
        double spreadZ = Math.max(0.22D, this.m_20205_() * 0.42D);
        double y = this.m_20186_() + 0.18D + this.m_20206_() * 0.28D;

        serverLevel.m_8767_(
                dust,
                this.m_20185_(),
                y,
                this.m_20189_(),
                2,
                spreadX,
                spreadY,
                spreadZ,
                0.004D
        );
    }

    /**
     * Per-tick owner buffs by variant; all other variants only make sure they are visible.
     */
    private void tickOwnedVariantPassives(Player owner) {
        switch (getVariant()) {
            case ROYAL -> tickRoyalPassives(owner);
            case DRUID -> tickDruidPassives();
            case SHADOW -> tickShadowPassives(owner);
            default -> {
                if (this.m_20145_()) {
                    this.m_6842_(false);
                }
            }
        }
    }

    /**
     * Royals buff the owner every 600 ticks and, while fighting, rally nearby pals once per second
     * (every 20 ticks).
     */
    private void tickRoyalPassives(Player owner) {
        if (royalBuffCooldown <= 0) {
            giveRoyalBuff(owner);
            royalBuffCooldown = ROYAL_BUFF_INTERVAL;
        }

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_() && this.f_19797_ % 20 == 0) {
            callNearbySpiderPals(target);
        }
    }

    /**
     * Gives the owner one of six effects picked at random for 440 ticks (22 seconds). The last
     * entry always uses amplifier 0; each other entry has a 25% chance of amplifier 1.
     */
    private void giveRoyalBuff(Player owner) {
        MobEffect[] buffs = {
                MobEffects.f_19596_,
                MobEffects.f_19600_,
                MobEffects.f_19605_,
                MobEffects.f_19606_,
                MobEffects.f_19598_,
                MobEffects.f_19611_
        };

        MobEffect effect = buffs[this.f_19796_.m_188503_(buffs.length)];
        int amplifier = effect == MobEffects.f_19611_ ? 0 : (this.f_19796_.m_188501_() < 0.25F ? 1 : 0);
        owner.m_147207_(new MobEffectInstance(effect, 440, amplifier), this);
    }

    /**
     * Rallies every living non-Mystic pal whose box touches this one's box grown by 28 blocks,
     * wild or tamed.
     */
    private void callNearbySpiderPals(LivingEntity target) {
        List<SpiderPalEntity> allies = m_9236_().m_6443_(
                SpiderPalEntity.class,
                this.m_20191_().m_82400_(28.0D),
                ally -> ally != this && ally.m_6084_() && ally.getVariant() != SpiderPalVariant.MYSTIC
        );
        for (SpiderPalEntity ally : allies) {
            ally.acceptRoyalCall(target);
        }
    }

    /**
     * Both Druid timers run on their own; each one only resets after its action has run.
     */
    private void tickDruidPassives() {
        if (druidRootCooldown <= 0) {
            rootNearbyEnemies();
            druidRootCooldown = DRUID_ROOT_INTERVAL;
        }

        if (druidGrowCooldown <= 0) {
            growNearbyCrops();
            druidGrowCooldown = DRUID_GROW_INTERVAL;
        }
    }

    /**
     * Roots at most five Enemy mobs in a box grown by 8 blocks horizontally and 4 vertically
     * around the pal, skipping other pals.
     */
    private void rootNearbyEnemies() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        List<LivingEntity> enemies = serverLevel.m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82377_(8.0D, 4.0D, 8.0D),
                enemy -> enemy.m_6084_()
                        && enemy != this
                        && enemy instanceof Enemy
                        && !(enemy instanceof SpiderPalEntity)
        );

        int rooted = 0;
        DustParticleOptions spores = new DustParticleOptions(SpiderPalVariant.DRUID.particleColor(), 0.55F);
        for (LivingEntity enemy : enemies) {
            if (rooted >= 5) {
                break;
            }

            // Applies effect f_19597_ at amplifier 6 for 80 ticks.
            enemy.m_147207_(new MobEffectInstance(
                    MobEffects.f_19597_,
                    80,
                    6
            ), this);
            // Keeps only 8% of horizontal velocity and all vertical motion, so rooted mobs stop
            // sliding but still fall.
            enemy.m_20256_(enemy.m_20184_().m_82542_(0.08D, 1.0D, 0.08D));

            // Eight spore particles on a 0.45-block circle around the mob, at heights cycling 0,
            // 0.25, 0.5, 0.75 above its feet.
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2.0D * i / 8.0D;
                double x = enemy.m_20185_() + Math.cos(angle) * 0.45D;
                double y = enemy.m_20186_() + (i % 4) * 0.25D;
                double z = enemy.m_20189_() + Math.sin(angle) * 0.45D;
                serverLevel.m_8767_(spores, x, y, z, 1, 0.0D, 0.03D, 0.0D, 0.0D);
            }
            rooted++;
        }
    }

    /**
     * Samples random offsets of -6..6 horizontally and -2..2 vertically around the pal, up to 28
     * tries, and advances at most four crops that are not yet at their final stage.
     */
    private void growNearbyCrops() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        int grown = 0;
        for (int attempt = 0; attempt < 28 && grown < 4; attempt++) {
            BlockPos pos = this.m_20183_()
                    .m_7918_(this.f_19796_.m_188503_(13) - 6, this.f_19796_.m_188503_(5) - 2, this.f_19796_.m_188503_(13) - 6);
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60734_() instanceof CropBlock crop && !crop.m_52307_(state)) {
                crop.m_214148_(serverLevel, this.f_19796_, pos, state);
                grown++;
            }
        }
    }

    /**
     * Shadow pals turn invisible at light level 5 or below and visible above it.
     */
    private void tickShadowPassives(Player owner) {
        int lightLevel = m_9236_().m_46803_(this.m_20183_());
        this.m_6842_(lightLevel <= 5);

        // The cooldown is only set after a warning, so with no Shadows around the 28-block scan
        // runs every tick until one shows up.
        if (shadowAlertCooldown <= 0) {
            List<ShadowEntity> shadows = m_9236_().m_6443_(
                    ShadowEntity.class,
                    this.m_20191_().m_82400_(28.0D),
                    LivingEntity::m_6084_
            );
            if (!shadows.isEmpty()) {
                SpiderPalPocketHelper.sendMessage(owner, "Your Shadow Spider senses Shadows nearby.");
                shadowAlertCooldown = SHADOW_ALERT_INTERVAL;
            }
        }
    }

    /**
     * Mystic pals target the nearest Royal and Shadow pals the nearest Blood within 18 blocks,
     * replacing any current target every tick while one is in range.
     */
    private void tickVariantRivalries() {
        if (getVariant() == SpiderPalVariant.MYSTIC) {
            SpiderPalEntity royal = findNearestVariant(SpiderPalVariant.ROYAL, 18.0D);
            if (royal != null) {
                this.m_6710_(royal);
            }
        } else if (getVariant() == SpiderPalVariant.SHADOW) {
            SpiderPalEntity blood = findNearestVariant(SpiderPalVariant.BLOOD, 18.0D);
            if (blood != null) {
                this.m_6710_(blood);
            }
        }
    }

    /**
     * The search area is the bounding box grown by range, so pals near the box corners can be
     * farther than range. The nearest is chosen by squared distance, and null is returned if none
     * match.
     */
    private SpiderPalEntity findNearestVariant(SpiderPalVariant variant, double range) {
        return m_9236_().m_6443_(
                        SpiderPalEntity.class,
                        this.m_20191_().m_82400_(range),
                        pal -> pal != this && pal.m_6084_() && pal.getVariant() == variant
                ).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
    }

    /**
     * Returns true when this tick's movement has been handled. A Mystic already targeting a Royal
     * fights it; otherwise it flees the nearest non-Royal pal within 6 blocks.
     */
    private boolean tickMysticAvoidance() {
        LivingEntity current = this.m_5448_();
        if (current instanceof SpiderPalEntity royalTarget && royalTarget.getVariant() == SpiderPalVariant.ROYAL) {
            tickMysticCombat(current);
            return true;
        }

        SpiderPalEntity closest = m_9236_().m_6443_(
                        SpiderPalEntity.class,
                        this.m_20191_().m_82400_(6.0D),
                        pal -> pal != this && pal.m_6084_() && pal.getVariant() != SpiderPalVariant.ROYAL
                ).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);

        if (closest != null) {
            runAwayFrom(closest);
            return true;
        }
        return false;
    }

    /**
     * Wild logic: a live target (from a rivalry or from being hit) is fought by variant; otherwise
     * Blood hunts, Mystic avoids other pals, and the rest flee players who can see them.
     */
    private void tickWildVariant() {
        if (getVariant() == SpiderPalVariant.SHADOW) {
            tickWildShadowInvisibility();
        }

        LivingEntity rivalryTarget = this.m_5448_();
        if (rivalryTarget != null && rivalryTarget.m_6084_()) {
            if (getVariant() == SpiderPalVariant.MYSTIC) {
                tickMysticCombat(rivalryTarget);
            } else if (getVariant() == SpiderPalVariant.BLOOD) {
                tickBloodCombat(rivalryTarget, true);
            } else {
                tickRangedPoisonCombat(rivalryTarget, true);
            }
            return;
        }

        if (getVariant() == SpiderPalVariant.BLOOD) {
            tickWildBlood();
            return;
        }

        if (getVariant() == SpiderPalVariant.MYSTIC && tickMysticAvoidance()) {
            return;
        }

        tickWildFear();
    }

    private void tickWildShadowInvisibility() {
        int lightLevel = m_9236_().m_46803_(this.m_20183_());
        this.m_6842_(lightLevel <= 5);
    }

    /**
     * A wild Blood pal attacks the nearest player within 24 blocks who passes the two
     * excluded-state checks, and falls back to the nearest animal otherwise.
     */
    private void tickWildBlood() {
        Player player = m_9236_().m_45930_(this, 24.0D);
        if (player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_()) {
            this.m_6710_(player);
            tickBloodCombat(player, true);
            return;
        }

        acquireBloodPassiveTarget();

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            tickBloodCombat(target, true);
        }
    }

    /**
     * Only sets a target when an animal is found; with none nearby any current target is left as
     * is.
     */
    private void acquireBloodPassiveTarget() {
        Animal animal = m_9236_().m_6443_(
                        Animal.class,
                        this.m_20191_().m_82400_(18.0D),
                        LivingEntity::m_6084_
                ).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);

        if (animal != null) {
            this.m_6710_(animal);
        }
    }

    /**
     * Counts down first and removes the summon when the count reaches zero. While alive it prefers
     * the stored target UUID and then any live current target.
     */
    private void tickTemporarySummon() {
        temporarySummonTicks--;
        if (temporarySummonTicks <= 0) {
            m_146870_();
            return;
        }

        LivingEntity target = null;
        // The UUID lookup only works on a server level and finds the entity again even if the
        // target reference was lost, for example across a reload.
        if (temporaryTargetUUID != null && m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(temporaryTargetUUID);
            if (entity instanceof LivingEntity livingEntity && livingEntity.m_6084_()) {
                target = livingEntity;
            }
        }

        if (target == null && this.m_5448_() != null && this.m_5448_().m_6084_()) {
            target = this.m_5448_();
        }

        if (target != null) {
            this.m_6710_(target);
            tickVariantCombat(target, true);
        }
    }

    /**
     * Moves a pal that only has the player id to a crown id, but only when that player is loaded
     * in this level and wearing a crown; otherwise it tries again on later calls.
     */
    private void bindLegacyOwnerIfNeeded() {
        if (this.crownUUID != null || this.ownerUUID == null) {
            return;
        }

        Player legacyOwner = m_9236_().m_46003_(this.ownerUUID);
        if (legacyOwner != null) {
            SpiderPalPocketHelper.getEquippedCrownId(legacyOwner).ifPresent(id -> this.crownUUID = id);
        }
    }

    /**
     * Linear scan over this level's players; the first player wearing the crown wins, and players
     * in other dimensions are never found.
     */
    private Player findCrownWearer() {
        if (this.crownUUID == null) {
            return null;
        }

        for (Player player : m_9236_().m_6907_()) {
            if (SpiderPalPocketHelper.isWearingCrownId(player, this.crownUUID)) {
                return player;
            }
        }

        return null;
    }

    /**
     * Ignores any player with a spider crown and any player without a clear line to the pal, then
     * flees the nearest of the rest.
     */
    private void tickWildFear() {
        Player visiblePlayer = null;
        double closest = Double.MAX_VALUE;
        for (Player player : m_9236_().m_6907_()) {
            if (SpiderPalPocketHelper.hasSpiderCrown(player) || !hasDirectShot(player)) {
                continue;
            }

            double distance = this.m_20280_(player);
            if (distance < closest) {
                closest = distance;
                visiblePlayer = player;
            }
        }

        if (visiblePlayer != null) {
            runAwayFrom(visiblePlayer);
        }
    }

    /**
     * The target is cleared every tick, so staying pals never fight. They walk back only when more
     * than 1.5 blocks (2.25 squared) from the anchor and stop otherwise.
     */
    private void tickStayMode() {
        this.m_6710_(null);
        Vec3 stayPos = new Vec3(stayX, stayY, stayZ);
        if (this.m_20182_().m_82557_(stayPos) > 1.5D * 1.5D) {
            this.m_21573_().m_26519_(stayX, stayY, stayZ, 1.0D);
        } else {
            this.m_21573_().m_26573_();
        }
    }

    /**
     * While the owner sneaks within 40 blocks of the wander center, a particle line is drawn from
     * owner to pal every eighth tick so the pal can be found.
     */
    private void tickWanderMode(Player owner) {
        if (owner.m_6144_() && owner.m_20182_().m_82557_(new Vec3(wanderX, wanderY, wanderZ)) <= 40.0D * 40.0D
                && this.f_19797_ % 8 == 0) {
            spawnOwnerToSpiderParticle(owner);
        }

        if (getVariant() == SpiderPalVariant.BLOOD && (this.m_5448_() == null || !this.m_5448_().m_6084_())) {
            acquireBloodPassiveTarget();
        }

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            tickVariantCombat(target, false);
            return;
        }

        // Wandering is leashed to 40 blocks around the center. Inside it the pal just strolls
        // through its goals, and combat here never moves toward the target.
        if (this.m_20182_().m_82557_(new Vec3(wanderX, wanderY, wanderZ)) > 40.0D * 40.0D) {
            this.m_21573_().m_26519_(wanderX, wanderY, wanderZ, 1.0D);
        }
    }

    /**
     * Draws a dust line from about 70% of the owner's height to 80% of the pal's height; CAMO pals
     * draw none.
     */
    private void spawnOwnerToSpiderParticle(Player owner) {
        if (getVariant() == SpiderPalVariant.CAMO) {
            return;
        }
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 from = owner.m_20182_().m_82520_(0.0D, owner.m_20206_() * 0.7D, 0.0D);
        Vec3 to = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.8D, 0.0D);
        spawnParticleLine(serverLevel, from, to, new DustParticleOptions(getVariant().particleColor(), 0.3F), 0.35D);
    }

    /**
     * Picks the combat routine by variant; every variant not named here uses ranged poison.
     */
    private void tickVariantCombat(LivingEntity target, boolean allowMovingToSight) {
        switch (getVariant()) {
            case MYSTIC -> tickMysticCombat(target);
            case SHADOW -> {
                // When the cooldown is ready there is a 1-in-4 chance per tick to attempt a
                // teleport, and the 50-tick cooldown is applied whether or not a spot was found.
                if (shadowTeleportCooldown <= 0 && this.f_19796_.m_188503_(4) == 0) {
                    attemptShadowTeleport(target);
                    shadowTeleportCooldown = 50;
                }
                tickRangedPoisonCombat(target, allowMovingToSight);
            }
            case BLOOD -> tickBloodCombat(target, allowMovingToSight);
            default -> tickRangedPoisonCombat(target, allowMovingToSight);
        }
    }

    /**
     * Distance bands in blocks: under 5 starts fleeing, fleeing goes on until 12, beyond 15 the
     * pal closes in, and otherwise it shoots when the line is clear. Example: a target at 4 blocks
     * sets the flag and the pal runs; at 10 blocks it keeps running; at 13 the flag clears and the
     * pal holds and fires.
     */
    private void tickRangedPoisonCombat(LivingEntity target, boolean allowMovingToSight) {
        double distanceSq = this.m_20280_(target);

        if (distanceSq < 5.0D * 5.0D) {
            fleeingTarget = true;
        }

        if (fleeingTarget && distanceSq < 12.0D * 12.0D) {
            runAwayFrom(target);
            return;
        }

        // At 12 blocks or more the flag is cleared; between 12 and 15 the pal does not move toward
        // the target and shoots if the line is clear.
        if (fleeingTarget && distanceSq >= 12.0D * 12.0D) {
            fleeingTarget = false;
        }

        if (distanceSq > 15.0D * 15.0D) {
            if (allowMovingToSight) {
                this.m_21573_().m_5624_(target, getVariant() == SpiderPalVariant.ROYAL ? 1.2D : 1.0D);
            }
            return;
        }

        if (!hasDirectShot(target)) {
            if (allowMovingToSight) {
                moveToLineOfSightSpot(target);
            }
            return;
        }

        // Stands still and faces the target before firing; Royals fire every 22 ticks and the
        // others every 30.
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (poisonShotCooldown <= 0) {
            shootPoisonProjectile(target);
            poisonShotCooldown = getVariant() == SpiderPalVariant.ROYAL ? 22 : 30;
        }
    }

    /**
     * Blood pals never flee. They close in whenever the target is farther than 14 blocks or out of
     * sight, and otherwise fire every 24 ticks.
     */
    private void tickBloodCombat(LivingEntity target, boolean allowMovingToSight) {
        double distanceSq = this.m_20280_(target);
        fleeingTarget = false;

        if (distanceSq > 14.0D * 14.0D || !hasDirectShot(target)) {
            if (allowMovingToSight) {
                this.m_21573_().m_5624_(target, 1.2D);
            }
            return;
        }

        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (poisonShotCooldown <= 0) {
            shootPoisonProjectile(target);
            poisonShotCooldown = 24;
        }
    }

    /**
     * Mystic pals always move to close range or to a clear line, whatever the mode. Tentacle
     * attacks come every 45 ticks in the order 0, 1, 2, and helpers are summoned every 600 ticks.
     */
    private void tickMysticCombat(LivingEntity target) {
        double distanceSq = this.m_20280_(target);

        if (distanceSq > 14.0D * 14.0D) {
            this.m_21573_().m_5624_(target, 1.12D);
            return;
        }

        if (!hasDirectShot(target)) {
            moveToLineOfSightSpot(target);
            return;
        }

        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (mysticAttackCooldown <= 0) {
            performMysticTentacleAttack(target, mysticAttackIndex % 3);
            mysticAttackIndex = (mysticAttackIndex + 1) % 3;
            mysticAttackCooldown = 45;
        }

        if (mysticSummonCooldown <= 0) {
            summonMysticHelper(target);
            mysticSummonCooldown = MYSTIC_SUMMON_INTERVAL;
        }
    }

    /**
     * Attack 0 is one straight tentacle for 7 damage. Attack 1 is two tentacles bowing to opposite
     * sides for 5 damage plus f_19597_ at amplifier 4 for 60 ticks. Attack 2 is three tentacles
     * and 8 damage to every living non-pal near the target. Damage and particles are server-only.
     */
    private void performMysticTentacleAttack(LivingEntity target, int attackType) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        DustParticleOptions purple = new DustParticleOptions(SpiderPalVariant.MYSTIC.particleColor(), 0.55F);
        Vec3 from = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.65D, 0.0D);
        Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);

        if (attackType == 0) {
            spawnWavyTentacle(serverLevel, from, to, purple, 0.0D);
            target.m_6469_(this.m_269291_().m_269425_(), 7.0F);
            return;
        }

        if (attackType == 1) {
            spawnWavyTentacle(serverLevel, from.m_82520_(0.25D, 0.0D, 0.0D), to, purple, 0.20D);
            spawnWavyTentacle(serverLevel, from.m_82520_(-0.25D, 0.0D, 0.0D), to, purple, -0.20D);
            target.m_6469_(this.m_269291_().m_269425_(), 5.0F);
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 4), this);
            return;
        }

        // Three tentacle starts spaced 120° apart on a 0.35 circle and raised 0.15 per step,
        // bowing by -0.18, 0 and 0.18.
        for (int i = 0; i < 3; i++) {
            double angle = Math.PI * 2.0D * i / 3.0D;
            Vec3 start = from.m_82520_(Math.cos(angle) * 0.35D, 0.15D * i, Math.sin(angle) * 0.35D);
            spawnWavyTentacle(serverLevel, start, to, purple, (i - 1) * 0.18D);
        }

        // Splash covers everything in the target's box grown by 3 blocks, the target included;
        // pals, this one among them, are excluded.
        List<LivingEntity> victims = serverLevel.m_6443_(
                LivingEntity.class,
                target.m_20191_().m_82400_(3.0D),
                living -> living.m_6084_() && living != this && !(living instanceof SpiderPalEntity)
        );
        for (LivingEntity victim : victims) {
            victim.m_6469_(this.m_269291_().m_269425_(), 8.0F);
        }
    }

    /**
     * Spawns one helper within ±1.5 blocks horizontally. The random variant is set before
     * setTemporarySummon, and the helper is given 400 ticks (20 seconds) to chase the same target.
     */
    private void summonMysticHelper(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        SpiderPalEntity helper = ModEntities.SPIDER_PAL.get().m_20615_(serverLevel);
        if (helper == null) {
            return;
        }

        helper.setVariant(SpiderPalVariant.randomMysticHelper(this.f_19796_));
        Vec3 pos = this.m_20182_().m_82520_((this.f_19796_.m_188500_() * 3.0D) - 1.5D, 0.2D, (this.f_19796_.m_188500_() * 3.0D) - 1.5D);
        helper.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, this.m_146908_(), 0.0F);
        helper.setTemporarySummon(target, 20 * 20);
        serverLevel.m_7967_(helper);

        DustParticleOptions purple = new DustParticleOptions(SpiderPalVariant.MYSTIC.particleColor(), 0.7F);
        serverLevel.m_8767_(purple, helper.m_20185_(), helper.m_20186_() + 0.4D, helper.m_20189_(), 14, 0.4D, 0.25D, 0.4D, 0.01D);
    }

    /**
     * Steps are three per block with at least eight: a 5-block tentacle takes 15 steps and 16
     * particles. The offset is a two-period 0.18 wiggle plus a sideways bow that peaks halfway,
     * along a horizontal perpendicular.
     */
    private void spawnWavyTentacle(ServerLevel level, Vec3 from, Vec3 to, DustParticleOptions particle, double sideways) {
        Vec3 delta = to.m_82546_(from);
        int steps = Math.max(8, (int) (delta.m_82553_() * 3.0D));
        // This vector is horizontal and at right angles to the line. For a purely vertical line it
        // is zero and stays unnormalized, so the wiggle collapses onto the straight line.
        Vec3 side = new Vec3(-delta.f_82481_, 0.0D, delta.f_82479_);
        if (side.m_82556_() > 0.001D) {
            side = side.m_82541_();
        }

        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / (double) steps;
            double wave = Math.sin(progress * Math.PI * 4.0D) * 0.18D + sideways * Math.sin(progress * Math.PI);
            Vec3 point = from.m_82549_(delta.m_82490_(progress)).m_82549_(side.m_82490_(wave));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Paths to a point 8 blocks straight away from the threat at speed 1.35. When the two
     * positions match, a random horizontal direction is used, because a zero vector cannot be
     * normalized.
     */
    private void runAwayFrom(LivingEntity target) {
        Vec3 away = this.m_20182_().m_82546_(target.m_20182_());
        if (away.m_82556_() < 0.001D) {
            away = new Vec3(this.f_19796_.m_188500_() - 0.5D, 0.0D, this.f_19796_.m_188500_() - 0.5D);
        }
        Vec3 destination = this.m_20182_().m_82549_(away.m_82541_().m_82490_(8.0D));
        this.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1.35D);
    }

    /**
     * Traces from 70% of the pal's height to the target's middle against block colliders only,
     * ignoring fluids; the shot counts as clear only when no block is hit.
     */
    private boolean hasDirectShot(LivingEntity target) {
        Vec3 from = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.7D, 0.0D);
        Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        HitResult result = m_9236_().m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));
        return result.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Same trace as hasDirectShot, but started from a candidate spot instead of the current
     * position.
     */
    private boolean hasDirectShotFrom(Vec3 spot, LivingEntity target) {
        Vec3 from = spot.m_82520_(0.0D, this.m_20206_() * 0.7D, 0.0D);
        Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        HitResult result = m_9236_().m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));
        return result.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Tries rings of 6, 8, 10 and 12 blocks around the target with 12 angles each, for up to 48
     * candidates at the pal's own Y. It paths to the first one with a clear shot and otherwise
     * heads straight at the target.
     */
    private void moveToLineOfSightSpot(LivingEntity target) {
        Vec3 targetPos = target.m_20182_();
        double[] radii = {6.0D, 8.0D, 10.0D, 12.0D};

        for (double radius : radii) {
            for (int angleStep = 0; angleStep < 12; angleStep++) {
                // Each angle is a 30° step plus up to 18° of random jitter, so repeated searches
                // try slightly different spots.
                double angle = (30.0D * angleStep + this.f_19796_.m_188500_() * 18.0D) * Math.PI / 180.0D;
                Vec3 candidate = new Vec3(
                        targetPos.f_82479_ + Math.cos(angle) * radius,
                        this.m_20186_(),
                        targetPos.f_82481_ + Math.sin(angle) * radius
                );

                // Skips spots within 1 block of the pal, which would not change its view.
                if (candidate.m_82554_(this.m_20182_()) < 1.0D) {
                    continue;
                }

                if (hasDirectShotFrom(candidate, target)) {
                    this.m_21573_().m_26519_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_, 1.2D);
                    return;
                }
            }
        }

        this.m_21573_().m_5624_(target, 1.0D);
    }

    /**
     * Launches from 70% of the pal's height toward the target's middle, at speed 1.05 for Blood
     * and 0.85 for the others.
     */
    private void shootPoisonProjectile(LivingEntity target) {
        SpiderPalPoisonProjectileEntity projectile = new SpiderPalPoisonProjectileEntity(m_9236_(), this);

        Vec3 from = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.7D, 0.0D);
        Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 direction = to.m_82546_(from);

        projectile.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        projectile.m_20256_(direction.m_82541_().m_82490_(getVariant() == SpiderPalVariant.BLOOD ? 1.05D : 0.85D));
        // Pitch is the negated elevation angle in degrees. Yaw is atan2(z, x) in degrees minus 90;
        // for example, a direction along +z gives 90 - 90 = 0.
        projectile.m_146926_((float) -(Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_))
                * 180.0D / Math.PI));
        projectile.m_146922_((float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0D / Math.PI) - 90.0F);

        m_9236_().m_7967_(projectile);
    }

    /**
     * Up to eight tries at a random spot 5 to 14 blocks from the target horizontally and -3 to +3
     * blocks vertically; it stops at the first teleport that succeeds.
     */
    private void attemptShadowTeleport(LivingEntity target) {
        if (getVariant() != SpiderPalVariant.SHADOW || m_9236_().f_46443_) {
            return;
        }

        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            double distance = 5.0D + this.f_19796_.m_188500_() * 9.0D;
            double x = target.m_20185_() + Math.cos(angle) * distance;
            double y = target.m_20186_() + this.f_19796_.m_188503_(7) - 3;
            double z = target.m_20189_() + Math.sin(angle) * distance;
            if (this.m_20984_(x, y, z, true)) {
                return;
            }
        }
    }

    /**
     * Places one particle every spacing blocks from the start. A 3.5-block line at 0.35 spacing
     * gives about 11 points, and lines under 0.001 blocks draw nothing.
     */
    private static void spawnParticleLine(ServerLevel level, Vec3 from, Vec3 to, DustParticleOptions particle, double spacing) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        if (length < 0.001D) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        for (double progress = 0.0D; progress <= length; progress += spacing) {
            Vec3 point = from.m_82549_(direction.m_82490_(progress));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Runs the inherited damage first and only reacts on the server when damage was actually
     * taken.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (!hurt || m_9236_().f_46443_) {
            return hurt;
        }

        // A hit Shadow pal has a 40% chance to teleport around its attacker when its teleport
        // cooldown is ready, which then sets a 35-tick cooldown.
        if (getVariant() == SpiderPalVariant.SHADOW && shadowTeleportCooldown <= 0 && this.f_19796_.m_188501_() < 0.40F) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof LivingEntity livingAttacker) {
                attemptShadowTeleport(livingAttacker);
                shadowTeleportCooldown = 35;
            }
        }

        // Retaliates against any living attacker except itself and its current crown wearer.
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            Player owner = findCrownWearer();
            if (owner == null || attacker != owner) {
                this.m_6710_(attacker);
            }
        }

        return true;
    }

    /**
     * Players without a spider crown are ignored. Crown wearers can tame with the item checked
     * below or, when they own the pal, cycle its mode by sneaking.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!SpiderPalPocketHelper.hasSpiderCrown(player)) {
            return InteractionResult.PASS;
        }

        // Taming needs the item in hand and a pal that is neither tamed nor a summon. Royals also
        // need the spear advancement.
        if (player.m_21120_(hand).m_150930_(Items.f_41863_) && !isTamed() && !isTemporarySummon()) {
            if (getVariant() == SpiderPalVariant.ROYAL && !hasRoyalSpearAdvancement(player)) {
                if (!m_9236_().f_46443_) {
                    SpiderPalPocketHelper.sendMessage(player, "The Royal Spider refuses you. Earn The Overlords Spear achievement by obtaining the Demon Spear first.");
                }
                // The client returns the same result without changing state, so the hand animation
                // plays while the server does the work.
                return InteractionResult.m_19078_(m_9236_().f_46443_);
            }

            if (!m_9236_().f_46443_) {
                setOwner(player);
                // The item is used up unless the abilities flag f_35937_ is set.
                if (!player.m_150110_().f_35937_) {
                    player.m_21120_(hand).m_41774_(1);
                }
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }

        // Mode changes are limited to one every 30 ticks so a held or repeated click does not skip
        // modes.
        if (isOwnedBy(player) && player.m_6144_()) {
            if (!m_9236_().f_46443_ && behaviorModeCooldownTicks <= 0) {
                String mode = cycleBehaviorMode();
                behaviorModeCooldownTicks = 30;
                SpiderPalPocketHelper.sendMessage(player, mode);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }

        return InteractionResult.PASS;
    }

    /**
     * Always returns false for this inherited check; damage comes only from the routines in the AI
     * tick.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return false;
    }

    /**
     * The inherited melee hook always reports no hit, so touching or attacking through it never
     * deals damage.
     */
    @Override
    public boolean m_7327_(Entity target) {
        return false;
    }

    /**
     * Before the inherited death logic runs, a bound pal's variant is written back to the wearer's
     * crown and marked as stored there. Nothing happens if no wearer is found.
     */
    @Override
    public void m_6667_(DamageSource source) {
        if (!m_9236_().f_46443_ && crownUUID != null) {
            Player owner = findCrownWearer();
            if (owner != null) {
                SpiderPalPocketHelper.getEquippedCrown(owner)
                        .ifPresent(crown -> SpiderPalPocketHelper.setSpiderVariant(crown, getVariant()));
                SpiderPalPocketHelper.setInCrown(owner, true);
                SpiderPalPocketHelper.sendMessage(owner, "Your Pal died take better care of them! They return to your crown");
            }
        }
        super.m_6667_(source);
    }

    /**
     * Saves ids only when set and all cooldowns, mode flags and anchors. Key names must match the
     * load method below.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        if (this.ownerUUID != null) {
            compound.m_128362_("SpiderPalOwner", this.ownerUUID);
        }
        if (this.crownUUID != null) {
            compound.m_128362_("SpiderPalCrown", this.crownUUID);
        }
        if (this.temporaryTargetUUID != null) {
            compound.m_128362_("SpiderPalTemporaryTarget", this.temporaryTargetUUID);
        }
        compound.m_128405_("SpiderPalVariant", getVariant().id());
        compound.m_128405_("PoisonShotCooldown", poisonShotCooldown);
        compound.m_128405_("BehaviorModeCooldownTicks", behaviorModeCooldownTicks);
        compound.m_128405_("RoyalBuffCooldown", royalBuffCooldown);
        compound.m_128405_("DruidRootCooldown", druidRootCooldown);
        compound.m_128405_("DruidGrowCooldown", druidGrowCooldown);
        compound.m_128405_("MysticAttackCooldown", mysticAttackCooldown);
        compound.m_128405_("MysticAttackIndex", mysticAttackIndex);
        compound.m_128405_("MysticSummonCooldown", mysticSummonCooldown);
        compound.m_128405_("ShadowAlertCooldown", shadowAlertCooldown);
        compound.m_128405_("ShadowTeleportCooldown", shadowTeleportCooldown);
        compound.m_128405_("TemporarySummonTicks", temporarySummonTicks);
        compound.m_128379_("FleeingTarget", fleeingTarget);
        compound.m_128379_("StayMode", stayMode);
        compound.m_128379_("WanderMode", wanderMode);
        compound.m_128347_("StayX", stayX);
        compound.m_128347_("StayY", stayY);
        compound.m_128347_("StayZ", stayZ);
        compound.m_128347_("WanderX", wanderX);
        compound.m_128347_("WanderY", wanderY);
        compound.m_128347_("WanderZ", wanderZ);
    }

    /**
     * The inherited load runs first; setVariant then reapplies attribute bases and clamps the
     * loaded health. A missing variant key loads as DEFAULT.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128403_("SpiderPalOwner")) {
            this.ownerUUID = compound.m_128342_("SpiderPalOwner");
        }
        if (compound.m_128403_("SpiderPalCrown")) {
            this.crownUUID = compound.m_128342_("SpiderPalCrown");
        }
        if (compound.m_128403_("SpiderPalTemporaryTarget")) {
            this.temporaryTargetUUID = compound.m_128342_("SpiderPalTemporaryTarget");
        }
        setVariant(compound.m_128441_("SpiderPalVariant")
                ? SpiderPalVariant.byId(compound.m_128451_("SpiderPalVariant"))
                : SpiderPalVariant.DEFAULT);
        this.poisonShotCooldown = compound.m_128451_("PoisonShotCooldown");
        this.behaviorModeCooldownTicks = compound.m_128451_("BehaviorModeCooldownTicks");
        // For the three interval cooldowns, a missing key starts the full interval rather than
        // firing on the first tick, matching the field initializers; the other integers read as 0.
        this.royalBuffCooldown = compound.m_128441_("RoyalBuffCooldown") ? compound.m_128451_("RoyalBuffCooldown") : ROYAL_BUFF_INTERVAL;
        this.druidRootCooldown = compound.m_128441_("DruidRootCooldown") ? compound.m_128451_("DruidRootCooldown") : DRUID_ROOT_INTERVAL;
        this.druidGrowCooldown = compound.m_128441_("DruidGrowCooldown") ? compound.m_128451_("DruidGrowCooldown") : DRUID_GROW_INTERVAL;
        this.mysticAttackCooldown = compound.m_128451_("MysticAttackCooldown");
        this.mysticAttackIndex = compound.m_128451_("MysticAttackIndex");
        this.mysticSummonCooldown = compound.m_128441_("MysticSummonCooldown") ? compound.m_128451_("MysticSummonCooldown") : MYSTIC_SUMMON_INTERVAL;
        this.shadowAlertCooldown = compound.m_128451_("ShadowAlertCooldown");
        this.shadowTeleportCooldown = compound.m_128451_("ShadowTeleportCooldown");
        this.temporarySummonTicks = compound.m_128451_("TemporarySummonTicks");
        this.fleeingTarget = compound.m_128471_("FleeingTarget");
        this.stayMode = compound.m_128471_("StayMode");
        this.wanderMode = compound.m_128471_("WanderMode");
        this.stayX = compound.m_128459_("StayX");
        this.stayY = compound.m_128459_("StayY");
        this.stayZ = compound.m_128459_("StayZ");
        this.wanderX = compound.m_128459_("WanderX");
        this.wanderY = compound.m_128459_("WanderY");
        this.wanderZ = compound.m_128459_("WanderZ");
        // After loading, the value cleared every tick is also cleared here, and the two movement
        // flags are reset so the pal collides and falls normally.
        this.m_6593_(null);
        this.f_19794_ = false;
        this.m_20242_(false);
    }
}
