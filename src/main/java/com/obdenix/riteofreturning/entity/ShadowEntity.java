/*
 * A Vex subtype with two modes: a natural hostile mob limited to the shadow swamp, and a friendly
 * summon tied to an owner UUID with an optional lifetime. Each m_8107_ call counts down the
 * cooldowns. Where f_46443_ is false it routes to tickFriendlySummon or tickNaturalHostile;
 * otherwise it emits four particles. Both modes pick targets, then call chaseAndAttack, which
 * moves through moveToward. Targeting in m_6779_ and the search helpers skips other shadow mobs
 * via isShadowMob. Friendly state, the owner and any commanded target are written to and read from
 * the entity tag so they persist.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.registry.ModBiomes;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class ShadowEntity extends Vex {

    private UUID ownerUUID;
    private boolean friendlySummon = false;
    /**
     * Post-decremented on every state call and reset to 10 in friendly mode or 8 in hostile mode,
     * so a live target is re-searched every 11 or 9 calls.
     */
    private int retargetCooldown = 0;
    /**
     * Set to 20 after each hit and lowered by one per m_8107_ call; a hit is allowed only at 0 or
     * below.
     */
    private int attackCooldown = 0;
    /**
     * -1 means no limit; a positive value counts down and 0 removes the summon on its next
     * friendly tick.
     */
    private int friendlyLifetimeTicks = -1;

    /**
     * A target set by commandAttack; it outranks automatic targeting while commandedTargetTicks
     * stays positive.
     */
    private UUID commandedTargetUUID;
    private int commandedTargetTicks = 0;

    public ShadowEntity(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
        this.m_6842_(true);
    }

    public static AttributeSupplier.Builder m_34040_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22281_, 16.0D)
                .m_22268_(Attributes.f_22280_, 0.45D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22277_, 40.0D);
    }

    public static boolean canSpawn(EntityType<ShadowEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return level.m_204166_(pos).m_203565_(ModBiomes.SHADOW_SWAMP)
                && level.m_45524_(pos, 0) <= 7
                && Monster.m_219013_(type, level, spawnType, pos, random);
    }

    public void setFriendlySummon(UUID ownerUUID) { setFriendlySummon(ownerUUID, -1); }

    /**
     * Clears any existing m_6710_ target, so a previously hostile shadow does not keep chasing
     * what it had selected.
     */
    public void setFriendlySummon(UUID ownerUUID, int lifetimeTicks) {
        this.ownerUUID = ownerUUID;
        this.friendlySummon = true;
        this.friendlyLifetimeTicks = lifetimeTicks;
        this.m_21530_();
        this.m_6842_(true);
        this.m_6710_(null);
    }

    public boolean isFriendlySummon() { return this.friendlySummon; }
    public UUID getOwnerUUID() { return this.ownerUUID; }

    /**
     * Ignored unless this is a friendly summon and the target is alive, is not the owner and is
     * not a shadow mob; the duration is floored at 20, so commandAttack(t, 5) stores 20.
     */
    public void commandAttack(LivingEntity target, int ticks) {
        if (!friendlySummon || target == null || !target.m_6084_()) return;
        if (target.m_20148_().equals(ownerUUID) || isShadowMob(target)) return;
        this.commandedTargetUUID = target.m_20148_();
        this.commandedTargetTicks = Math.max(20, ticks);
        this.m_6710_(target);
    }

    /**
     * Resolves the UUID only on a ServerLevel; an invalid, dead, owner or shadow entity clears
     * both command fields, so later calls return null at once.
     */
    private LivingEntity getCommandedTarget() {
        if (commandedTargetUUID == null || commandedTargetTicks <= 0 || !(this.m_9236_() instanceof ServerLevel level)) return null;
        Entity entity = level.m_8791_(commandedTargetUUID);
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || living.m_20148_().equals(ownerUUID) || isShadowMob(living)) {
            commandedTargetUUID = null;
            commandedTargetTicks = 0;
            return null;
        }
        return living;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        if (target == null || target == this || !target.m_6084_() || isShadowMob(target)) return false;
        if (target instanceof Player player && WispEntity.hasOwnedWisp(player, WispVariant.SHADOW, 24.0D)) return false;
        if (friendlySummon) return !target.m_20148_().equals(ownerUUID) && super.m_6779_(target);
        return super.m_6779_(target);
    }

    /**
     * True only for the mod's own namespace with a path starting with "shadow":
     * riteofreturning:shadow_x matches, while minecraft:cow or riteofreturning:wisp do not.
     */
    private boolean isShadowMob(LivingEntity target) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        return key != null && "riteofreturning".equals(key.m_135827_()) && key.m_135815_().startsWith("shadow");
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        this.m_6842_(true);
        if (attackCooldown > 0) attackCooldown--;
        // The UUID is cleared one call after the counter reaches 0, but getCommandedTarget already
        // refuses it once ticks are 0.
        if (commandedTargetTicks > 0) commandedTargetTicks--; else commandedTargetUUID = null;

        if (!this.m_9236_().f_46443_) {
            if (friendlySummon) tickFriendlySummon(); else tickNaturalHostile();
        } else {
            for (int i = 0; i < 4; i++) {
                double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
                double y = this.m_20186_() + 0.2D + this.f_19796_.m_188500_() * this.m_20206_();
                double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
                this.m_9236_().m_7106_(ParticleTypes.f_123755_, x, y, z, 0.0D, 0.008D, 0.0D);
            }
        }
    }

    private void tickFriendlySummon() {
        // The zero check comes before the decrement, so a lifetime of 3 removes the entity on its
        // fourth friendly tick.
        if (friendlyLifetimeTicks == 0) { this.m_146870_(); return; }
        if (friendlyLifetimeTicks > 0) friendlyLifetimeTicks--;
        ServerPlayer owner = getOwnerPlayer();
        // With no owner online in this level, the summon drops its target and halves its motion
        // instead of fighting.
        if (owner == null || !owner.m_6084_()) { this.m_6710_(null); this.m_20256_(this.m_20184_().m_82490_(0.5D)); return; }
        LivingEntity commandedTarget = getCommandedTarget();
        if (commandedTarget != null) { this.m_6710_(commandedTarget); chaseAndAttack(commandedTarget, 0.36D); return; }
        // Friendly summons drop player targets as well as shadow or dead ones, even if the
        // inherited logic picked them.
        if (this.m_5448_() instanceof Player || (this.m_5448_() != null && isShadowMob(this.m_5448_())) || (this.m_5448_() != null && !this.m_5448_().m_6084_())) this.m_6710_(null);
        LivingEntity target = this.m_5448_();
        // `retargetCooldown--` runs before the other checks, so the counter drops on every call
        // even when the search is forced by a missing target.
        if (retargetCooldown-- <= 0 || target == null || !target.m_6084_()) { retargetCooldown = 10; target = findFriendlyTarget(owner); this.m_6710_(target); }
        // With nothing to fight, the summon falls back to followOwner.
        if (target != null && target.m_6084_()) chaseAndAttack(target, 0.33D); else followOwner(owner);
    }

    private void tickNaturalHostile() {
        if ((this.m_5448_() != null && isShadowMob(this.m_5448_())) || (this.m_5448_() != null && !this.m_5448_().m_6084_())) this.m_6710_(null);
        LivingEntity target = this.m_5448_();
        if (retargetCooldown-- <= 0 || target == null || !target.m_6084_()) {
            retargetCooldown = 8;
            // Searches 30 blocks around its own box, filters with m_6779_, and takes the candidate
            // with the smallest m_20280_.
            target = this.m_9236_()
                    .m_6443_(LivingEntity.class, this.m_20191_().m_82400_(30.0D),
                            this::m_6779_)
                    .stream().min(java.util.Comparator.comparingDouble(this::m_20280_)).orElse(null);
            this.m_6710_(target);
        }
        if (target != null && target.m_6084_()) chaseAndAttack(target, 0.36D);
    }

    /**
     * Prefers the live non-shadow Monster nearest the owner within 32 of the owner; only if none
     * exists does it fall back to the one nearest itself. m_6779_ is not applied here.
     */
    private LivingEntity findFriendlyTarget(ServerPlayer owner) {
        Optional<Monster> nearOwner = owner.m_9236_().m_6443_(Monster.class, owner.m_20191_().m_82400_(32.0D), mob -> mob.m_6084_() && !isShadowMob(mob)).stream().min(java.util.Comparator.comparingDouble(mob -> mob.m_20280_(owner)));
        if (nearOwner.isPresent()) return nearOwner.get();
        return this.m_9236_().m_6443_(Monster.class, this.m_20191_().m_82400_(32.0D), mob -> mob.m_6084_() && !isShadowMob(mob)).stream().min(java.util.Comparator.comparingDouble(this::m_20280_)).orElse(null);
    }

    private void followOwner(ServerPlayer owner) {
        double distance = this.m_20280_(owner);
        // 625 is 25 squared: beyond 25 blocks it teleports to the owner offset by (1, 1, 1) and
        // stops; between 3 and 25 (9 is 3 squared) it paths and pushes toward a point beside the
        // owner; closer in it stops and damps its motion to 0.55.
        if (distance > 625.0D) { this.m_6021_(owner.m_20185_() + 1.0D, owner.m_20186_() + 1.0D, owner.m_20189_() + 1.0D); this.m_20256_(Vec3.f_82478_); this.m_21573_().m_26573_(); return; }
        if (distance > 9.0D) { this.m_21573_().m_5624_(owner, 1.25D); Vec3 wanted = owner.m_20182_().m_82520_(1.0D, 1.2D, 1.0D); moveToward(wanted, 0.28D); }
        else { this.m_21573_().m_26573_(); this.m_20256_(this.m_20184_().m_82490_(0.55D)); }
    }

    private void chaseAndAttack(LivingEntity target, double speed) {
        // Aims at the target's mid-height rather than its feet; a hit needs m_20280_ within 4,
        // which is 2 blocks.
        Vec3 wanted = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        moveToward(wanted, speed);
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (this.m_20280_(target) <= 4.0D && attackCooldown <= 0) { attackCooldown = 20; this.m_7327_(target); }
    }

    private void moveToward(Vec3 wanted, double speed) {
        Vec3 difference = wanted.m_82546_(this.m_20182_());
        if (difference.m_82556_() < 0.0001D) return;
        Vec3 direction = difference.m_82541_();
        // Keeps 0.55 of the old motion and adds speed toward the goal; on a straight line this
        // settles near speed / 0.45, so 0.36 gives about 0.8.
        this.m_20256_(this.m_20184_().m_82490_(0.55D).m_82549_(direction.m_82490_(speed)));
        this.m_21566_().m_6849_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, 1.25D);
    }

    private ServerPlayer getOwnerPlayer() {
        if (ownerUUID == null || !(this.m_9236_() instanceof ServerLevel level)) return null;
        Player player = level.m_46003_(ownerUUID);
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    @Override public boolean m_20145_() { return true; }
    /**
     * Friendly summons always return false here, whatever the distance; natural ones defer to the
     * parent.
     */
    @Override public boolean m_6785_(double distanceToClosestPlayer) { return !friendlySummon && super.m_6785_(distanceToClosestPlayer); }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Both UUIDs are written only when set; retargetCooldown and attackCooldown are not saved,
        // so they restart at 0 after loading.
        super.m_7380_(tag);
        tag.m_128379_("FriendlySummon", friendlySummon);
        tag.m_128405_("FriendlyLifetimeTicks", friendlyLifetimeTicks);
        tag.m_128405_("CommandedTargetTicks", commandedTargetTicks);
        if (commandedTargetUUID != null) tag.m_128362_("CommandedTargetUUID", commandedTargetUUID);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.friendlySummon = tag.m_128471_("FriendlySummon");
        // Each value is read only if its key is present, so a tag without FriendlyLifetimeTicks
        // keeps the constructor's -1.
        if (tag.m_128441_("FriendlyLifetimeTicks")) this.friendlyLifetimeTicks = tag.m_128451_("FriendlyLifetimeTicks");
        if (tag.m_128403_("CommandedTargetUUID")) this.commandedTargetUUID = tag.m_128342_("CommandedTargetUUID");
        if (tag.m_128441_("CommandedTargetTicks")) this.commandedTargetTicks = tag.m_128451_("CommandedTargetTicks");
        if (tag.m_128403_("OwnerUUID")) this.ownerUUID = tag.m_128342_("OwnerUUID");
    }
}
