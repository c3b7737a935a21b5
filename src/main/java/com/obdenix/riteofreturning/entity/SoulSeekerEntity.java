/*
 * Defines a phantom-based mob with three behaviours (natural hostile, friendly summon with plain,
 * necklace and timed variants, and Shadow ally), chosen by setter methods that each overwrite all
 * the mode flags together. Each living tick counts down the attack and command timers. On the
 * server it then interrupts nearby veiled players and dispatches to the mode's tick method; on the
 * client it only spawns particles. The tick methods pick targets and steer through chaseAndAttack,
 * followOwner and moveToward, which set velocity directly. Mode flags, owner, timers and the
 * commanded target survive saving and loading.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class SoulSeekerEntity extends Phantom {

    /**
     * Holds the owning player's UUID for friendly summons and the Shadow's UUID for Shadow allies;
     * it is null for natural spawns.
     */
    private UUID ownerUUID;

    // Friendly-summoned seekers do NOT despawn and hurt mobs.
    private boolean friendlySummon = false;
    /** Necklace summons stay near the owner and teleport back when far away. */
    private boolean necklaceSummon = false;

    /** Seeker allied with a Shadow. It fights players only. */
    private boolean shadowAlly = false;

    /** >=0: ticks left before the seeker disappears; -1: permanent. */
    private int temporaryLifetimeTicks = -1;

    /**
     * Counts down once per tick in each mode method; a full target rescan happens when it has
     * passed zero or the current target is gone.
     */
    private int retargetCooldown = 0;
    /** Ticks until the next melee attack; one attack per second. */
    private int attackCooldown = 0;
    /**
     * Set only by commandAttack and cleared once commandedTargetTicks reaches zero or the entity
     * can no longer be resolved as a valid living target.
     */
    private UUID commandedTargetUUID;
    private int commandedTargetTicks = 0;

    public SoulSeekerEntity(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        // Every mode setter also forces invisibility again, so a seeker starts and stays invisible
        // whatever mode it ends up in.
        this.f_21364_ = 12;
        this.m_6842_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Builds on the monster defaults and overrides five attributes.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22281_, 16.0D)
                .m_22268_(Attributes.f_22280_, 0.25D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    public static boolean canSpawn(EntityType<SoulSeekerEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType reason,
                                   BlockPos pos,
                                   RandomSource random) {
        // Spawning needs all four checks to pass, including a random roll that must come up zero
        // out of 8, so most otherwise valid positions are still rejected.
        return level.m_6018_().m_46462_()
                && pos.m_123342_() > level.m_5736_()
                && random.m_188503_(8) == 0
                && level.m_45524_(pos, 0) <= 7;
    }

    /** Permanent, non-despawning friendly summon bound to an owner. */
    public void setFriendlySummon(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        this.friendlySummon = true;
        this.necklaceSummon = false;
        this.shadowAlly = false;
        this.temporaryLifetimeTicks = -1;
        // This setter, like the other three, overwrites every mode flag, so calling one after
        // another switches the mode fully instead of mixing them.
        this.m_21530_();
        this.m_6842_(true);
        this.m_6710_(null);
    }

    /** Friendly summon that stays near its owner; a player or seeker target is dropped. */
    public void setNecklaceSummon(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        this.friendlySummon = true;
        this.necklaceSummon = true;
        this.shadowAlly = false;
        this.temporaryLifetimeTicks = -1;
        this.m_21530_();
        this.m_6842_(true);
        // Unlike the other setters, this keeps an existing mob target and drops it only when it is
        // a player or another seeker.
        if (this.m_5448_() instanceof Player || this.m_5448_() instanceof SoulSeekerEntity) this.m_6710_(null);
    }

    /** Friendly summon that disappears after the given number of ticks. */
    public void setTemporarySummon(UUID ownerUUID, int lifetimeTicks) {
        this.ownerUUID = ownerUUID;
        this.friendlySummon = true;
        this.necklaceSummon = false;
        this.shadowAlly = false;
        // A value of N lets the summon live for N more friendly ticks; passing a negative number
        // behaves as permanent because only values of zero and above count down.
        this.temporaryLifetimeTicks = lifetimeTicks;
        this.m_21530_();
        this.m_6842_(true);
        this.m_6710_(null);
    }

    /** Shadow-owned Soul Seeker. It hunts players only. */
    public void setShadowAlly(UUID shadowUUID) {
        this.ownerUUID = shadowUUID;
        this.friendlySummon = false;
        this.necklaceSummon = false;
        this.shadowAlly = true;
        this.temporaryLifetimeTicks = -1;
        this.m_21530_();
        this.m_6842_(true);
        this.m_6710_(null);
    }

    public boolean isFriendlySummon() { return friendlySummon; }
    public boolean isNecklaceSummon() { return necklaceSummon; }
    public boolean isTemporarySummon() { return temporaryLifetimeTicks >= 0; }
    public UUID getOwnerUUID() { return ownerUUID; }

    /** Caster temporarily focuses one living target. Owner and other Soul Seekers are ignored. */
    public void commandAttack(LivingEntity target, int ticks) {
        // Only friendly summons accept commands. Dead targets, the owner and other seekers are
        // ignored without changing the current target.
        if (!friendlySummon || target == null || !target.m_6084_()
                || target.m_20148_().equals(ownerUUID)
                || target instanceof SoulSeekerEntity) return;
        this.commandedTargetUUID = target.m_20148_();
        // Very short commands are raised to a 20-tick minimum: a request for 5 ticks still focuses
        // the target for 20.
        this.commandedTargetTicks = Math.max(20, ticks);
        this.m_6710_(target);
    }

    private LivingEntity getCommandedTarget() {
        if (commandedTargetUUID == null || commandedTargetTicks <= 0
                || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        // Resolves the target by UUID in the server level each call, so an entity that has left
        // the level or died clears the command.
        Entity target = sl.m_8791_(commandedTargetUUID);
        if (target instanceof LivingEntity le && le.m_6084_()
                && !le.m_20148_().equals(ownerUUID)
                && !(le instanceof SoulSeekerEntity)) return le;
        commandedTargetUUID = null;
        commandedTargetTicks = 0;
        return null;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Applies to every mode: the seeker itself, dead entities and other seekers can never be
        // targets, whatever the base check would allow.
        if (target == null || target == this || !target.m_6084_() || target instanceof SoulSeekerEntity) return false;
        if (friendlySummon) return !target.m_20148_().equals(ownerUUID)
                && !(target instanceof SoulSeekerEntity)
                && super.m_6779_(target);
        // Shadow allies narrow the base check to players, so mobs are never valid targets for
        // them.
        if (shadowAlly) return target instanceof Player && super.m_6779_(target);
        return super.m_6779_(target);
    }

    @Override
    public void m_8107_() {
        // Timers are decremented before the mode logic runs, so a command issued with 20 ticks is
        // acted on for 19 mode ticks.
        super.m_8107_();
        // Soul Seekers always stay invisible.
        this.m_6842_(true);
        if (attackCooldown > 0) attackCooldown--;
        // When the countdown reaches zero the UUID is cleared here too, so a stale command cannot
        // come back later.
        if (commandedTargetTicks > 0) commandedTargetTicks--; else commandedTargetUUID = null;
        if (!this.m_9236_().f_46443_) {
            // Runs for every mode, including friendly summons, so any seeker near a veiled player
            // breaks the veil.
            interruptNearbyShadowVeilPlayers();
            if (friendlySummon) tickFriendlySummon();
            else if (shadowAlly) tickShadowAlly();
            else tickNaturalHostile();
        }
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 3; i++) {
                // The x and z offsets spread up to half the body width each way around the centre,
                // and y ranges over the body height, so particles fill the hitbox and drift slowly
                // upward.
                double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
                double y = this.m_20186_() + 0.1D + this.f_19796_.m_188500_() * this.m_20206_();
                double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
                this.m_9236_().m_7106_(ParticleTypes.f_123746_, x, y, z, 0.0D, 0.015D, 0.0D);
            }
        }
    }

    private void interruptNearbyShadowVeilPlayers() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (ServerPlayer player : sl.m_6443_(ServerPlayer.class,
                this.m_20191_().m_82400_(2.0D),
                p -> p.m_6084_() && DeathsShadowItem.hasVeilActive(p) && this.m_20280_(p) <= 4.0D)) {
            DeathsShadowItem.interruptVeilBySoulSeeker(player);
        }
    }

    private void tickFriendlySummon() {
        // With a lifetime of 3 the summon runs three more ticks (3, 2, 1) and is removed on the
        // fourth, when it sees 0.
        if (temporaryLifetimeTicks == 0) { this.m_146870_(); return; }
        if (temporaryLifetimeTicks > 0) temporaryLifetimeTicks--;
        ServerPlayer owner = getOwnerPlayer();
        // The summon is removed whenever the owner can't be found as a server player in this level
        // or is dead, so friendly seekers never act without a present owner.
        if (owner == null || !owner.m_6084_()) { this.m_146870_(); return; }

        LivingEntity commanded = getCommandedTarget();
        // A live commanded target skips the player-drop filter, the retarget timer and the
        // necklace leash, and is chased faster than normal targets.
        if (commanded != null) {
            this.m_6710_(commanded);
            chaseAndAttack(commanded, 0.32D);
            return;
        }

        // Friendly Soul Seekers drop player, seeker and dead targets.
        if (this.m_5448_() instanceof Player || this.m_5448_() instanceof SoulSeekerEntity
                || (this.m_5448_() != null && !this.m_5448_().m_6084_()))
            this.m_6710_(null);

        LivingEntity target = this.m_5448_();
        // Post-decrement means that after a reset to 10 the rescan happens on the eleventh
        // following tick, unless the target is lost first.
        if (retargetCooldown-- <= 0 || target == null || !target.m_6084_()) {
            retargetCooldown = 10;
            target = findFriendlyTarget(owner);
            this.m_6710_(target);
        }

        // Squared distance 100 is 10 blocks. Beyond that a necklace summon abandons the fight, and
        // beyond 16 blocks followOwner teleports it.
        if (necklaceSummon && this.m_20280_(owner) > 100.0D) {
            // Necklace summons too far from the owner drop their target and return.
            this.m_6710_(null);
            followOwner(owner);
        } else if (target != null && target.m_6084_()) {
            chaseAndAttack(target, 0.28D);
        } else {
            followOwner(owner);
        }
    }

    private void tickShadowAlly() {
        // Keeps only player targets, matching the target check's rule that allies hunt players
        // alone.
        if (this.m_5448_() != null && !(this.m_5448_() instanceof Player)) this.m_6710_(null);
        if (retargetCooldown-- <= 0 || this.m_5448_() == null || !this.m_5448_().m_6084_()) {
            retargetCooldown = 10;
            // The nearest living player within 40 blocks becomes the target; if none is found the
            // previous target stays until it dies.
            Player nearest = this.m_9236_().m_45930_(this, 40.0D);
            if (nearest != null && nearest.m_6084_()) this.m_6710_(nearest);
        }
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) chaseAndAttack(target, 0.30D);
    }

    private void tickNaturalHostile() {
        if (this.m_5448_() instanceof SoulSeekerEntity || (this.m_5448_() != null && !this.m_5448_().m_6084_()))
            this.m_6710_(null);
        LivingEntity target = this.m_5448_();
        if (retargetCooldown-- <= 0 || target == null || !target.m_6084_()) {
            retargetCooldown = 10;
            // Players with an active veil within 48 blocks take priority over everything else;
            // only when none qualifies does the wider living-entity search within 28 blocks run.
            target = this.m_9236_()
                    .m_6443_(Player.class, this.m_20191_().m_82400_(48.0D),
                            p -> DeathsShadowItem.hasVeilActive(p) && this.m_6779_(p))
                    .stream()
                    .min(Comparator.comparingDouble(this::m_20280_))
                    .orElse(null);
            if (target == null) {
                target = this.m_9236_()
                        .m_6443_(LivingEntity.class, this.m_20191_().m_82400_(28.0D),
                                this::m_6779_)
                        .stream()
                        .min(Comparator.comparingDouble(this::m_20280_))
                        .orElse(null);
            }
            this.m_6710_(target);
        }
        // Veiled players are chased at 0.38 instead of 0.25, making natural seekers noticeably
        // faster against them.
        if (target != null && target.m_6084_()) chaseAndAttack(target,
                target instanceof Player p && DeathsShadowItem.hasVeilActive(p) ? 0.38D : 0.25D);
    }

    private LivingEntity findFriendlyTarget(ServerPlayer owner) {
        // Prefers the monster nearest the owner within 32 blocks of the owner, so the summon
        // protects the owner first. Only when none exist does it search around itself.
        Optional<Monster> nearOwner = owner.m_9236_()
                .m_6443_(Monster.class, owner.m_20191_().m_82400_(32.0D), e -> e.m_6084_())
                .stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(owner)));
        if (nearOwner.isPresent()) return nearOwner.get();
        return this.m_9236_()
                .m_6443_(Monster.class, this.m_20191_().m_82400_(32.0D), e -> e.m_6084_())
                .stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
    }

    private void followOwner(ServerPlayer owner) {
        double dist = this.m_20280_(owner);
        // Squared distance 256 is 16 blocks. Teleporting also zeroes velocity and stops navigation
        // so a leftover path or momentum does not pull it away again.
        if (necklaceSummon && dist > 256.0D) {
            this.m_6021_(owner.m_20185_() + 1.0D, owner.m_20186_() + 0.2D, owner.m_20189_() + 1.0D);
            this.m_20256_(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            return;
        }
        // 6.25 squared is 2.5 blocks. Farther away it both paths and steers toward a point offset
        // (1, 0.8, 1) from the owner. Closer, it stops navigation and multiplies velocity by 0.55
        // each tick, so it settles into a hover.
        if (dist > 6.25D) {
            this.m_21573_().m_5624_(owner, necklaceSummon ? 1.35D : 1.15D);
            Vec3 wanted = owner.m_20182_().m_82520_(1.0D, 0.8D, 1.0D);
            moveToward(wanted, necklaceSummon ? 0.32D : 0.22D);
        } else {
            this.m_21573_().m_26573_();
            this.m_20256_(this.m_20184_().m_82490_(0.55D));
        }
    }

    private void chaseAndAttack(LivingEntity target, double flySpeed) {
        // Aims at the target's mid-height rather than its feet, so the seeker flies level with the
        // body instead of diving to the ground.
        Vec3 wanted = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        moveToward(wanted, flySpeed);
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Squared distance 4.0 means melee lands within 2 blocks, and only when the per-second
        // cooldown has run out.
        if (this.m_20280_(target) <= 4.0D && attackCooldown <= 0) {
            attackCooldown = 20;
            this.m_7327_(target);
        }
    }

    private void moveToward(Vec3 wanted, double flySpeed) {
        Vec3 diff = wanted.m_82546_(this.m_20182_());
        // A squared length under 1.0E-4 means the seeker is already at the point; returning avoids
        // normalizing a near-zero vector.
        if (diff.m_82556_() < 1.0E-4D) return;
        Vec3 vec = diff.m_82541_();
        // Velocity becomes 0.55 of the old value plus flySpeed toward the goal. If nothing else
        // changes it, repeated ticks approach flySpeed / 0.45, for example about 0.62 for 0.28.
        this.m_20256_(this.m_20184_().m_82490_(0.55D).m_82549_(vec.m_82490_(flySpeed)));
        this.m_21566_().m_6849_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, 1.2D);
    }

    private ServerPlayer getOwnerPlayer() {
        // Returns null on the client or when the owner isn't a server player in this same level,
        // which tickFriendlySummon treats as a lost owner.
        if (ownerUUID == null || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        Player p = sl.m_46003_(ownerUUID);
        return p instanceof ServerPlayer sp ? sp : null;
    }

    @Override public boolean m_20145_() { return true; }
    /**
     * Friendly summons never pass the despawn check; Shadow allies and natural seekers keep the
     * base rule.
     */
    @Override public boolean m_6785_(double distToClosestPlayer) { return (!friendlySummon) && super.m_6785_(distToClosestPlayer); }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean whackedByPlayer) {
        super.m_7472_(source, looting, whackedByPlayer);
        // Shadow allies and natural seekers have a 1% chance per death to drop one extra seeker
        // soul; friendly summons never do.
        if (!friendlySummon && this.f_19796_.m_188500_() < 0.01D)
            this.m_19983_(new ItemStack(ModItems.SEEKER_SOUL.get(), 1));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("FriendlySummon", friendlySummon);
        tag.m_128379_("NecklaceSummon", necklaceSummon);
        tag.m_128379_("ShadowAlly", shadowAlly);
        tag.m_128405_("TemporaryLifetimeTicks", temporaryLifetimeTicks);
        tag.m_128405_("SeekerAttackCooldown", attackCooldown);
        tag.m_128405_("CommandedTargetTicks", commandedTargetTicks);
        // UUIDs are written only when set, while all flags and counters are always written.
        if (commandedTargetUUID != null) tag.m_128362_("CommandedTargetUUID", commandedTargetUUID);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        friendlySummon = tag.m_128471_("FriendlySummon");
        necklaceSummon = tag.m_128471_("NecklaceSummon");
        shadowAlly = tag.m_128471_("ShadowAlly");
        // A tag without the lifetime key loads as permanent (-1) rather than as 0, which would
        // remove the summon on its first tick.
        temporaryLifetimeTicks = tag.m_128441_("TemporaryLifetimeTicks") ? tag.m_128451_("TemporaryLifetimeTicks") : -1;
        attackCooldown = tag.m_128441_("SeekerAttackCooldown") ? tag.m_128451_("SeekerAttackCooldown") : 0;
        if (tag.m_128403_("CommandedTargetUUID")) commandedTargetUUID = tag.m_128342_("CommandedTargetUUID");
        // retargetCooldown is not saved, so after loading it starts at zero and the first mode
        // tick runs a fresh target search.
        commandedTargetTicks = tag.m_128441_("CommandedTargetTicks") ? tag.m_128451_("CommandedTargetTicks") : 0;
        if (tag.m_128403_("OwnerUUID")) ownerUUID = tag.m_128342_("OwnerUUID");
    }
}
