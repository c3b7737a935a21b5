/*
 * A Vex that always tries to hold a soul spear and, through its own goal, throws a copy of it at
 * its target as a projectile. It then stays empty-handed until receiveReturnedSpear gives a spear
 * back. spearInFlight ties these paths together: the equip methods, the throw goal and save/load
 * all check it, so a spear is not replaced or thrown again while one is out. setFriendlySummon
 * turns the vex into a player's escort. m_8107_ then runs tickFriendlySummon on the server, which
 * picks targets near the owner, keeps the vex hovering in a ring around them and discards it when
 * the owner is gone or holds no soul spear.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SpearVariant;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DeathVexEntity extends Vex {
    /**
     * Base pause after a throw; the goal adds 0 to 23 random ticks, so throws come 45 to 68 ticks
     * apart.
     */
    private static final int SPEAR_COOLDOWN_TICKS = 45;
    /**
     * Throw range in blocks; the goal compares squared distance, so a target is in range up to
     * 484.
     */
    private static final double SPEAR_RANGE = 22.0D;
    private static final double DEATH_VEX_HEALTH = 30.0D;
    private static final double DEATH_VEX_ATTACK_DAMAGE = 15.0D;
    /**
     * Minimum soul count of every spear made, thrown or returned here; thrown and returned stacks
     * are raised to it, never lowered.
     */
    private static final int DEATH_VEX_SPEAR_SOULS = 200;

    /**
     * Bands around the owner, compared squared in followFriendlyOwner: inside 10 or beyond 20 the
     * vex steers back to a point 14 out, and beyond 26 it teleports there. The 20 limit also
     * bounds how far from the owner a target may be.
     */
    private static final double FRIENDLY_MIN_HOVER_DISTANCE = 10.0D;
    private static final double FRIENDLY_PREFERRED_HOVER_DISTANCE = 14.0D;
    private static final double FRIENDLY_MAX_LEASH_DISTANCE = 20.0D;
    private static final double FRIENDLY_TELEPORT_DISTANCE = 26.0D;

    /**
     * Resolved to a player through getFriendlyOwner each time it is needed, and saved under
     * FriendlySpearOwner.
     */
    private UUID friendlyOwnerUUID;
    private boolean friendlySummon;
    /**
     * Calls left until tickFriendlySummon picks a target again; reset to 10.
     */
    private int friendlyRetargetCooldown;
    /**
     * True from a successful throw until receiveReturnedSpear; while set, the main hand stays
     * empty and both equip methods do nothing.
     */
    private boolean spearInFlight;

    public DeathVexEntity(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        // Wild vexes keep 14; setFriendlySummon and loading a friendly summon set it to 0.
        this.f_21364_ = 14;
        // Gives the vex a spear from construction on, before any spawn hooks run.
        equipRandomSpear();
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Adds the spear throw goal to the inherited goals in f_21345_ at priority 2.
        this.f_21345_.m_25352_(2, new DeathVexSpearThrowGoal(this));
    }

    public static AttributeSupplier.Builder m_34040_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, DEATH_VEX_HEALTH)
                .m_22268_(Attributes.f_22281_, DEATH_VEX_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22280_, 0.62D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22277_, 42.0D);
    }

    public static boolean canSpawn(EntityType<DeathVexEntity> type, ServerLevelAccessor level, MobSpawnType spawnType,
            BlockPos pos, RandomSource random) {
        if (!Monster.m_219013_(type, level, spawnType, pos, random)) {
            return false;
        }
        // After the shared monster check, spawning is always allowed outside the f_46428_
        // dimension and one time in four inside it (a roll of 0 out of 0..3).
        return level.m_6018_().m_46472_() != net.minecraft.world.level.Level.f_46428_ || random.m_188503_(4) == 0;
    }

    /**
     * Dropping the current target and zeroing the retarget cooldown makes the next
     * tickFriendlySummon pick a target straight away. The hand is then set to the requested
     * variant. m_7378_ reapplies the f_21364_ and m_21530_ settings on load.
     */
    public void setFriendlySummon(Player owner, SpearVariant variant) {
        this.friendlyOwnerUUID = owner.m_20148_();
        this.friendlySummon = true;
        this.friendlyRetargetCooldown = 0;
        this.f_21364_ = 0;
        this.m_21530_();
        this.m_6710_(null);
        equipSpearVariant(variant);
    }

    public boolean isFriendlySummon() {
        return this.friendlySummon;
    }

    public UUID getFriendlyOwnerUUID() {
        return this.friendlyOwnerUUID;
    }

    public boolean isOwnedBy(Player player) {
        // Needs both the flag and a matching UUID, so a wild vex never counts as owned.
        return this.friendlySummon && this.friendlyOwnerUUID != null && this.friendlyOwnerUUID.equals(player.m_20148_());
    }

    /**
     * Puts a fresh spear of the given variant, or SOUL when null, in the main hand. Nothing
     * changes while a spear is in flight or when that variant is already held, so repeated calls
     * keep the existing stack.
     */
    public void equipSpearVariant(SpearVariant variant) {
        if (this.spearInFlight) {
            return;
        }
        if (variant == null) {
            variant = SpearVariant.SOUL;
        }
        ItemStack current = this.m_21205_();
        if (SoulSpearItem.isSoulSpearFamily(current) && SoulSpearItem.getSpearVariant(current) == variant) {
            return;
        }
        ItemStack spear = new ItemStack(variant.spearItem());
        SoulSpearItem.sanitizeSoulSpearStack(spear);
        SoulSpearItem.addSpearSouls(spear, DEATH_VEX_SPEAR_SOULS);
        this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, spear);
        this.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnData, tag);
        // The inherited setup runs first; equipRandomSpear then fills the main hand only if it no
        // longer holds a soul spear.
        equipRandomSpear();
        return data;
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        super.m_213945_(random, difficulty);
        equipRandomSpear();
    }

    /**
     * Fills the main hand with a variant chosen uniformly from SpearVariant.values(), carrying the
     * standard soul count. It returns early while a spear is in flight or when a soul spear is
     * already held, so calling it on every m_8107_ and from each spawn hook changes nothing once
     * armed.
     */
    private void equipRandomSpear() {
        if (this.spearInFlight) {
            return;
        }
        if (SoulSpearItem.isSoulSpearFamily(this.m_21205_())) {
            return;
        }
        SpearVariant[] variants = SpearVariant.values();
        SpearVariant variant = variants[this.f_19796_.m_188503_(variants.length)];
        ItemStack spear = new ItemStack(variant.spearItem());
        SoulSpearItem.sanitizeSoulSpearStack(spear);
        SoulSpearItem.addSpearSouls(spear, DEATH_VEX_SPEAR_SOULS);
        this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, spear);
        this.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Restores a spear if the hand lost one, except while the thrown spear is out.
        equipRandomSpear();

        // Owner handling runs only on the server, where getFriendlyOwner can resolve the player.
        if (!this.m_9236_().f_46443_ && this.friendlySummon) {
            tickFriendlySummon();
        }

        // About 16% of calls emit one particle of the held variant around the body; the final
        // argument is true only on ticks divisible by 20.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel
                && SoulSpearItem.isSoulSpearFamily(this.m_21205_())
                && this.f_19796_.m_188501_() < 0.16F) {
            SoulSpearItem.sendVariantParticles(
                    serverLevel,
                    SoulSpearItem.getSpearVariant(this.m_21205_()),
                    this.m_20185_(),
                    this.m_20186_() + 0.45D,
                    this.m_20189_(),
                    1,
                    this.m_20205_() * 0.35D,
                    this.m_20206_() * 0.25D,
                    this.m_20205_() * 0.35D,
                    0.005D,
                    this.f_19797_ % 20 == 0);
        }
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Rite shadow mobs are excluded for wild and friendly vexes alike.
        if (target == null || target == this || !target.m_6084_() || isRiteShadowMob(target)) {
            return false;
        }

        if (this.friendlySummon) {
            Player owner = getFriendlyOwner();
            // A friendly vex whose owner cannot be resolved attacks nothing, and it never attacks
            // the owner's allies.
            return owner != null && !isFriendlyAlly(target, owner) && super.m_6779_(target);
        }

        return super.m_6779_(target);
    }

    @Override
    public boolean m_7307_(net.minecraft.world.entity.Entity entity) {
        if (this.friendlySummon) {
            Player owner = getFriendlyOwner();
            if (owner != null && isFriendlyAlly(entity, owner)) {
                return true;
            }
        }
        return super.m_7307_(entity);
    }

    /**
     * Counts as on the owner's side: null, the vex itself, the owner, anything the owner is allied
     * with, and friendly death vexes of the same owner. The owner's scrappers, spider pals,
     * friendly soul seekers and friendly shadows also count. Anything else, including unowned
     * versions of those mobs, is not an ally.
     */
    private boolean isFriendlyAlly(net.minecraft.world.entity.Entity entity, Player owner) {
        if (entity == null || entity == this || entity == owner || owner.m_7307_(entity)) {
            return true;
        }

        if (entity instanceof DeathVexEntity other) {
            // Compares this vex's stored UUID with the other's, so both must carry the same owner
            // UUID.
            return other.friendlySummon
                    && this.friendlyOwnerUUID != null
                    && this.friendlyOwnerUUID.equals(other.friendlyOwnerUUID);
        }
        if (entity instanceof ScrapperEntity scrapper) {
            return scrapper.isOwnedBy(owner);
        }
        if (entity instanceof SpiderPalEntity spiderPal) {
            return spiderPal.isOwnedBy(owner);
        }
        if (entity instanceof SoulSeekerEntity seeker) {
            return seeker.isFriendlySummon() && owner.m_20148_().equals(seeker.getOwnerUUID());
        }
        if (entity instanceof ShadowEntity shadow) {
            return shadow.isFriendlySummon() && owner.m_20148_().equals(shadow.getOwnerUUID());
        }

        return false;
    }

    /**
     * The vex is discarded when the owner can't be found, is dead, or holds no soul spear in
     * m_21205_ or m_21206_. Beyond the 20-block leash it drops its target and only follows.
     * Otherwise it keeps a valid target, picks a new one every 11 calls or whenever it has none,
     * and follows the owner when nothing is found.
     */
    private void tickFriendlySummon() {
        Player owner = getFriendlyOwner();
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        if (!SoulSpearItem.isSoulSpearFamily(owner.m_21205_())
                && !SoulSpearItem.isSoulSpearFamily(owner.m_21206_())) {
            this.m_146870_();
            return;
        }

        LivingEntity target = this.m_5448_();
        double ownerDistanceSqr = this.m_20280_(owner);
        double leashSqr = FRIENDLY_MAX_LEASH_DISTANCE * FRIENDLY_MAX_LEASH_DISTANCE;

        if (ownerDistanceSqr > leashSqr) {
            this.m_6710_(null);
            followFriendlyOwner(owner);
            return;
        }

        // A target is dropped once it is dead, is now an ally, or is more than 20 blocks from the
        // owner (400 squared).
        if (target != null && (!target.m_6084_() || isFriendlyAlly(target, owner) || owner.m_20280_(target) > leashSqr)) {
            this.m_6710_(null);
            target = null;
        }

        // The post-decrement runs on every call. After a reset to 10 the test sees 10, 9, down to
        // 0, so a new pick happens on the 11th call even with a live target.
        if (this.friendlyRetargetCooldown-- <= 0 || target == null) {
            this.friendlyRetargetCooldown = 10;
            target = findFriendlyTarget(owner);
            this.m_6710_(target);
        }

        if (target == null) {
            followFriendlyOwner(owner);
        }
    }

    /**
     * Checks the owner's m_21214_ entity first, then the owner's m_21188_ attacker, each only if
     * alive, within 20 blocks of the owner and passing m_6779_. Failing both, it takes the Monster
     * nearest the owner inside the owner's box grown by 20 on each side. That box reaches past the
     * 20-block sphere, and tickFriendlySummon drops such a pick on a later call. Returns null when
     * nothing qualifies.
     */
    private LivingEntity findFriendlyTarget(Player owner) {
        double leashSqr = FRIENDLY_MAX_LEASH_DISTANCE * FRIENDLY_MAX_LEASH_DISTANCE;
        LivingEntity ownerTarget = owner.m_21214_();
        if (ownerTarget != null && ownerTarget.m_6084_() && owner.m_20280_(ownerTarget) <= leashSqr && this.m_6779_(ownerTarget)) {
            return ownerTarget;
        }

        LivingEntity attacker = owner.m_21188_();
        if (attacker != null && attacker.m_6084_() && owner.m_20280_(attacker) <= leashSqr && this.m_6779_(attacker)) {
            return attacker;
        }

        return owner.m_9236_().m_6443_(Monster.class,
                owner.m_20191_().m_82400_(FRIENDLY_MAX_LEASH_DISTANCE),
                mob -> mob != this && mob.m_6084_() && this.m_6779_(mob))
                .stream()
                .min(Comparator.comparingDouble(mob -> mob.m_20280_(owner)))
                .orElse(null);
    }

    /**
     * Beyond 26 blocks the vex teleports to its hover point and loses its velocity. Otherwise it
     * steers there when outside the 10 to 20 band: at 1.45 when beyond 20 and at 0.85 when too
     * close. It also steers every 45th tick to follow the drifting point. Inside the band on other
     * ticks its movement is left alone.
     */
    private void followFriendlyOwner(Player owner) {
        double distanceSqr = this.m_20280_(owner);
        double minSqr = FRIENDLY_MIN_HOVER_DISTANCE * FRIENDLY_MIN_HOVER_DISTANCE;
        double maxSqr = FRIENDLY_MAX_LEASH_DISTANCE * FRIENDLY_MAX_LEASH_DISTANCE;
        double teleportSqr = FRIENDLY_TELEPORT_DISTANCE * FRIENDLY_TELEPORT_DISTANCE;

        if (distanceSqr > teleportSqr) {
            Vec3 anchor = friendlyHoverAnchor(owner, FRIENDLY_PREFERRED_HOVER_DISTANCE);
            this.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        if (distanceSqr > maxSqr || distanceSqr < minSqr || this.f_19797_ % 45 == 0) {
            Vec3 wanted = friendlyHoverAnchor(owner, FRIENDLY_PREFERRED_HOVER_DISTANCE);
            double speed = distanceSqr > maxSqr ? 1.45D : 0.85D;
            this.m_21566_().m_6849_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, speed);
            this.m_21563_().m_24960_(owner, 30.0F, 30.0F);
        }
    }

    /**
     * The base angle comes from the XOR of both UUIDs' low bits masked to 0..1023, so vexes of one
     * owner tend to get different spots. For example, 256 gives 256/1024 × 2π = π/2, which puts
     * the point a full radius along +z. The angle then drifts 0.018 rad per tick over 200 ticks
     * (up to 3.58 rad) before snapping back. Height is 2 plus 0.35 × (m_19879_ & 3), so 2.0, 2.35,
     * 2.7 or 3.05 above the owner.
     */
    private Vec3 friendlyHoverAnchor(Player owner, double radius) {
        double angle = (((owner.m_20148_().getLeastSignificantBits()
                ^ this.m_20148_().getLeastSignificantBits()) & 1023L) / 1024.0D) * Math.PI * 2.0D;
        angle += (this.f_19797_ % 200) * 0.018D;
        double height = 2.0D + (this.m_19879_() & 3) * 0.35D;
        return new Vec3(
                owner.m_20185_() + Math.cos(angle) * radius,
                owner.m_20186_() + height,
                owner.m_20189_() + Math.sin(angle) * radius);
    }

    /**
     * Returns null on the client or with no stored UUID; tickFriendlySummon treats that as a lost
     * owner.
     */
    private Player getFriendlyOwner() {
        if (this.friendlyOwnerUUID == null || !(this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.m_46003_(this.friendlyOwnerUUID);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Friendly summons always return false here; wild vexes keep the inherited rule.
        return !this.friendlySummon && super.m_6785_(distanceToClosestPlayer);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Stores the friendly flag, the owner UUID when set, and the in-flight flag, so all three
        // come back on load.
        super.m_7380_(tag);
        tag.m_128379_("FriendlySpearSummon", this.friendlySummon);
        if (this.friendlyOwnerUUID != null) {
            tag.m_128362_("FriendlySpearOwner", this.friendlyOwnerUUID);
        }
        tag.m_128379_("DeathVexSpearInFlight", this.spearInFlight);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.friendlySummon = tag.m_128471_("FriendlySpearSummon");
        // Without a stored owner the field is left as it was.
        if (tag.m_128403_("FriendlySpearOwner")) {
            this.friendlyOwnerUUID = tag.m_128342_("FriendlySpearOwner");
        }
        this.spearInFlight = tag.m_128471_("DeathVexSpearInFlight");
        // A vex saved mid-throw comes back empty-handed and stays so until receiveReturnedSpear,
        // since both equip methods skip while the flag is set.
        if (this.spearInFlight) {
            this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
        // Reapplies the f_21364_, m_21530_ and m_21409_ settings that setFriendlySummon and the
        // equip methods apply.
        if (this.friendlySummon) {
            this.f_21364_ = 0;
            this.m_21530_();
            this.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
        }
    }

    /**
     * True for entity types registered under the riteofreturning namespace whose path starts with
     * shadow, such as riteofreturning:shadow.
     */
    private static boolean isRiteShadowMob(LivingEntity target) {
        if (target == null) {
            return false;
        }
        net.minecraft.resources.ResourceLocation key = BuiltInRegistries.f_256780_
                .m_7981_(target.m_6095_());
        return key != null
                && "riteofreturning".equals(key.m_135827_())
                && key.m_135815_().startsWith("shadow");
    }

    public boolean isSpearInFlight() {
        return this.spearInFlight;
    }

    /**
     * Works on a copy, and only on the server. A null, empty or non-soul-spear stack just clears
     * the flag and gives a fresh random spear. A valid one is cut to one item, sanitized, raised
     * to at least 200 souls and put back in the main hand.
     */
    public void receiveReturnedSpear(ItemStack returnedSpear) {
        if (this.m_9236_().f_46443_) {
            return;
        }

        ItemStack restored = returnedSpear == null ? ItemStack.f_41583_ : returnedSpear.m_41777_();
        if (restored.m_41619_() || !SoulSpearItem.isSoulSpearFamily(restored)) {
            this.spearInFlight = false;
            equipRandomSpear();
            return;
        }

        restored.m_41764_(1);
        SoulSpearItem.sanitizeSoulSpearStack(restored);
        if (SoulSpearItem.getSpearSouls(restored) < DEATH_VEX_SPEAR_SOULS) {
            SoulSpearItem.setSpearSouls(restored, DEATH_VEX_SPEAR_SOULS);
        }

        this.spearInFlight = false;
        this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, restored);
        this.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
    }

    private void throwSoulSpearAt(LivingEntity target) {
        if (this.m_9236_().f_46443_ || target == null || !target.m_6084_() || this.spearInFlight) {
            return;
        }

        // Makes sure a spear is held; if none can be equipped, nothing is thrown.
        equipRandomSpear();
        if (!SoulSpearItem.isSoulSpearFamily(this.m_21205_())) {
            return;
        }

        // The thrown stack is a one-item copy with at least 200 souls, whatever the held stack
        // carried.
        ItemStack spearStack = this.m_21205_().m_41777_();
        spearStack.m_41764_(1);
        SoulSpearItem.sanitizeSoulSpearStack(spearStack);
        if (SoulSpearItem.getSpearSouls(spearStack) < DEATH_VEX_SPEAR_SOULS) {
            SoulSpearItem.setSpearSouls(spearStack, DEATH_VEX_SPEAR_SOULS);
        }

        Vec3 start = new Vec3(this.m_20185_(), this.m_20188_() - 0.08D, this.m_20189_());
        // Aims at the target's eyes plus five times its current velocity, to lead a moving target.
        Vec3 predictedTarget = target.m_146892_().m_82549_(target.m_20184_().m_82490_(5.0D));
        Vec3 direction = predictedTarget.m_82546_(start);
        // A near-zero direction has no usable heading, so the vex's look vector is used instead.
        if (direction.m_82556_() <= 0.00001D) {
            direction = this.m_20154_();
        }
        Vec3 normal = direction.m_82541_();

        SoulSpearProjectileEntity spear = new SoulSpearProjectileEntity(this.m_9236_(), this, spearStack);
        // Starts the spear 0.55 ahead horizontally and 0.35 vertically along the aim, so it begins
        // outside the vex.
        spear.m_6034_(
                start.f_82479_ + normal.f_82479_ * 0.55D,
                start.f_82480_ + normal.f_82480_ * 0.35D,
                start.f_82481_ + normal.f_82481_ * 0.55D);
        spear.setExactThrowVelocity(direction, 1.85D);

        // If the level rejects the projectile, the vex keeps its spear and the flag stays false.
        if (!this.m_9236_().m_7967_(spear)) {
            return;
        }

        // Only a spawned spear sets the flag and empties the hand.
        this.spearInFlight = true;
        this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, true);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12520_, SoundSource.HOSTILE, 0.9F, 1.15F);

        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            SoulSpearItem.sendVariantParticles(
                    serverLevel,
                    SoulSpearItem.getSpearVariant(spearStack),
                    start.f_82479_,
                    start.f_82480_,
                    start.f_82481_,
                    12,
                    0.14D,
                    0.14D,
                    0.14D,
                    0.015D,
                    true);
        }
    }

    /**
     * Holds the LOOK flag and runs while a living target is within 22 blocks and no spear is out.
     * It waits through a wind-up, then throws when m_142582_ passes. A throw sets spearInFlight,
     * which ends the goal; on restart a new wind-up is drawn.
     */
    private static class DeathVexSpearThrowGoal extends Goal {
        private final DeathVexEntity deathVex;
        private int cooldown;

        private DeathVexSpearThrowGoal(DeathVexEntity deathVex) {
            this.deathVex = deathVex;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = deathVex.m_5448_();
            return !deathVex.isSpearInFlight()
                    && target != null
                    && target.m_6084_()
                    && deathVex.m_20280_(target) <= SPEAR_RANGE * SPEAR_RANGE;
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            // Wind-up of 12 plus 0 to 17, so 12 to 29 ticks.
            cooldown = 12 + deathVex.m_217043_().m_188503_(18);
        }

        @Override
        public void m_8037_() {
            LivingEntity target = deathVex.m_5448_();
            if (target == null || !target.m_6084_()) {
                return;
            }

            deathVex.m_21563_().m_24960_(target, 30.0F, 30.0F);
            if (cooldown > 0) {
                cooldown--;
                return;
            }

            // When m_142582_ fails it checks again after 10 ticks rather than waiting the full
            // cooldown.
            if (deathVex.m_142582_(target)) {
                deathVex.throwSoulSpearAt(target);
                cooldown = SPEAR_COOLDOWN_TICKS + deathVex.m_217043_().m_188503_(24);
            } else {
                cooldown = 10;
            }
        }
    }
}
