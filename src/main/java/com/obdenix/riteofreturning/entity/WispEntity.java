/*
 * Implements a hovering companion mob whose behaviour depends on a variant id held in synced
 * entity data, with an optional owner UUID that makes it tamed. Each m_8107_ call either draws
 * client particles and stops, or runs tickServer. tickServer counts down four ability cooldowns,
 * picks a movement mode, runs the one tick method matching the variant, and emits particles on
 * every 8th f_19797_ value. The movement modes share wantedPosition and randomMoveCooldown: orbit
 * the owner (teleporting beyond 48), gather around the nearest LIGHT wisp, or drift freely. The
 * LIGHT variant tracks a placed block in lastLightPos, which is cleared on removal, and the
 * variant, cooldowns and owner are saved to and loaded from the tag.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.item.WispVariant;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class WispEntity extends PathfinderMob {
    /**
     * Holds the variant as an int id. m_8097_ registers it with FIRE as the default, and
     * getWispVariant/setWispVariant convert it to and from WispVariant. Because it lives in the
     * synced data rather than a plain field, tickClientParticles on the client reads the same
     * variant the server sets.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.m_135353_(WispEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Compared with m_20270_(owner) in followOwnerIfNeeded; above this the wisp is relocated
     * beside the owner instead of steered.
     */
    private static final double OWNER_TELEPORT_DISTANCE = 48.0;
    /**
     * At or below this distance the orbit speed is halved, from 0.18 to 0.09.
     */
    private static final double OWNER_FOLLOW_DISTANCE = 5.0;
    /**
     * 5 * 60 * 20 = 6000. Each owner-save ability sets its cooldown to this, and tickServer lowers
     * it by one per call, so an ability can fire again only after 6000 further server calls.
     */
    private static final int FIVE_MINUTES = 5 * 60 * 20;

    /**
     * Null means untamed. isTamed, isOwnedBy, getOwnerPlayer and m_6785_ all key off it, and
     * setTamedOwner and m_7378_ both set it together with m_21530_.
     */
    private UUID ownerUUID;
    /**
     * Vec3.f_82478_ serves as the "no goal yet" marker and is tested with ==, so only that exact
     * constant instance counts; a computed vector with equal components would not trigger a new
     * goal.
     */
    private Vec3 wantedPosition = Vec3.f_82478_;
    /**
     * Shared by the orbit and wander modes. It is the first operand of each refresh condition, so
     * it is decremented on every evaluation. For example, if it is set to 20, a new goal is chosen
     * on the 21st call, unless the goal is reached first.
     */
    private int randomMoveCooldown = 0;

    /**
     * This and the next three counters are 0 when ready. They are decremented at the top of
     * tickServer and saved under their own tag keys.
     */
    private int fireSaveCooldown = 0;
    private int waterGraceCooldown = 0;
    private int airSaveCooldown = 0;
    private int darkGuardCooldown = 0;
    /**
     * Maps a monster's UUID to the earliest m_46467_ game time at which tickPoisonWisp may poison
     * it again. It is not written to the tag.
     */
    private final Map<UUID, Long> poisonCooldowns = new HashMap<>();
    /**
     * Position of the light block this wisp last placed, stored as m_7949_() of the position. Null
     * when none is tracked.
     */
    private BlockPos lastLightPos;

    /**
     * Carries only the position of the nearest LIGHT wisp, so wanderFreely can treat "no target"
     * as null.
     */
    private record LightWispTarget(Vec3 position) {}

    /**
     * m_20242_(true) is set here, and m_8107_ sets it again on every call.
     */
    public WispEntity(EntityType<? extends WispEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 2;
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.24D)
                .m_22268_(Attributes.f_22280_, 0.55D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    protected void m_8099_() {
    }

    /**
     * Accepts a spawn only when m_60795_ holds for both pos and the block above it. The type,
     * spawnType and random arguments are not used.
     */
    public static boolean canSpawn(EntityType<WispEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VARIANT, WispVariant.FIRE.id());
    }

    public WispVariant getWispVariant() {
        return WispVariant.byId(this.f_19804_.m_135370_(DATA_VARIANT));
    }

    public void setWispVariant(WispVariant variant) {
        // A null variant is stored as FIRE, so the synced id is always a WispVariant id.
        this.f_19804_.m_135381_(DATA_VARIANT, (variant == null ? WispVariant.FIRE : variant).id());
    }

    /**
     * Uses the same pair of steps as the owner branch of m_7378_: store the UUID, then call
     * m_21530_.
     */
    public void setTamedOwner(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        this.m_21530_();
    }

    public boolean isTamed() {
        return this.ownerUUID != null;
    }

    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    public boolean isOwnedBy(Player player) {
        // False for a null player or an untamed wisp; otherwise the UUIDs are compared with
        // equals.
        return player != null && this.ownerUUID != null && this.ownerUUID.equals(player.m_20148_());
    }

    public static boolean hasOwnedWisp(Player player, WispVariant variant, double horizontalRange) {
        // Returns false outright on the f_46443_ side. Otherwise it is true when at least one live
        // wisp of exactly this variant, owned by the player, lies inside the player's box grown by
        // horizontalRange.
        if (player == null || player.m_9236_().f_46443_) return false;
        return !player.m_9236_().m_6443_(WispEntity.class,
                player.m_20191_().m_82400_(horizontalRange),
                wisp -> wisp.m_6084_() && wisp.isOwnedBy(player) && wisp.getWispVariant() == variant
        ).isEmpty();
    }

    @Nullable
    private ServerPlayer getOwnerPlayer() {
        // Null when untamed, when not on a ServerLevel, or when the UUID lookup does not yield a
        // ServerPlayer. tickServer then treats the wisp as having no owner.
        if (this.ownerUUID == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Player player = serverLevel.m_46003_(this.ownerUUID);
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    @Override
    public SpawnGroupData m_6518_(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnGroupData,
            @Nullable CompoundTag tag
    ) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnGroupData, tag);
        // The random variant is rolled only when the tag lacks the WispVariant key, so a variant
        // supplied through the tag is not overwritten here.
        if (tag == null || !tag.m_128441_("WispVariant")) {
            this.setWispVariant(WispVariant.random(level.m_213780_()));
        }
        return data;
    }

    @Override
    public void m_8107_() {
        // m_20242_(true) and f_19789_ = 0 are reapplied after super on every call, on both sides,
        // before the client/server split.
        super.m_8107_();
        this.m_20242_(true);
        this.f_19789_ = 0.0F;

        if (this.m_9236_().f_46443_) {
            // The early return keeps tickServer, with its cooldowns and abilities, from running
            // where f_46443_ is set.
            tickClientParticles();
            return;
        }

        tickServer();
    }

    private void tickServer() {
        // Counting down first means an ability checked later in the same call sees a cooldown that
        // reached 0 on this call as ready.
        if (fireSaveCooldown > 0) fireSaveCooldown--;
        if (waterGraceCooldown > 0) waterGraceCooldown--;
        if (airSaveCooldown > 0) airSaveCooldown--;
        if (darkGuardCooldown > 0) darkGuardCooldown--;

        ServerPlayer owner = getOwnerPlayer();
        // Both conditions are needed to follow. The variant tick below still receives owner
        // whenever it was found, even if m_6084_ is false; owner is null there only when
        // getOwnerPlayer returned null.
        if (owner != null && owner.m_6084_()) {
            followOwnerIfNeeded(owner);
        } else {
            wanderFreely();
        }

        WispVariant variant = getWispVariant();
        // One branch per listed variant. An id whose variant has no case here would run no
        // ability.
        switch (variant) {
            case FIRE -> tickFireWisp(owner);
            case WATER -> tickWaterWisp(owner);
            case AIR -> tickAirWisp(owner);
            case POISON -> tickPoisonWisp(owner);
            case SOUL -> tickSoulWisp(owner);
            case SHADOW -> tickShadowWisp(owner);
            case DARK -> tickDarkWisp(owner);
            case LIGHT -> tickLightWisp(owner);
        }

        if (this.f_19797_ % 8 == 0) {
            // Runs on every 8th f_19797_ value, sending 6 particles with spread 0.18.
            // sendServerParticles multiplies the 0.13 speed by 0.01, giving 0.0013.
            sendServerParticles(variant, 6, 0.18, 0.13);
        }
    }

    private void followOwnerIfNeeded(ServerPlayer owner) {
        double distance = this.m_20270_(owner);

        if (distance > OWNER_TELEPORT_DISTANCE) {
            // Lands 1 unit east and south and 1.4 units above the owner, zeroes velocity and picks
            // a fresh orbit point. The return skips steering for this call.
            this.m_6021_(owner.m_20185_() + 1.0, owner.m_20186_() + 1.4, owner.m_20189_() + 1.0);
            this.m_20256_(Vec3.f_82478_);
            chooseOrbitPoint(owner);
            return;
        }

        // A new orbit point is picked when the countdown runs out, when no goal exists yet, or
        // when m_82557_ to the goal falls below 0.45.
        if (randomMoveCooldown-- <= 0 || wantedPosition == Vec3.f_82478_ || this.m_20182_().m_82557_(wantedPosition) < 0.45D) {
            chooseOrbitPoint(owner);
        }

        double speed = distance > OWNER_FOLLOW_DISTANCE ? 0.18D : 0.09D;
        moveToward(wantedPosition, speed);
    }

    private void chooseOrbitPoint(ServerPlayer owner) {
        // Besides the countdown, each pick draws three m_188500_ values. For example, 0.25, 0.5
        // and 0.5 give angle π/2, radius 2.4 and height 1.8, so the goal is the owner's position
        // plus (0, 1.8, 2.4).
        randomMoveCooldown = 18 + this.f_19796_.m_188503_(30);

        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        double radius = 1.2D + this.f_19796_.m_188500_() * 2.4D;
        double y = 0.8D + this.f_19796_.m_188500_() * 2.0D;

        wantedPosition = owner.m_20182_().m_82520_(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
    }

    private void wanderFreely() {
        // A non-LIGHT wisp with a LIGHT wisp within 18 gathers around it; otherwise it drifts from
        // its own position.
        LightWispTarget lightTarget = getNearestLightWispTarget();
        if (lightTarget != null && getWispVariant() != WispVariant.LIGHT) {
            // This offset is drawn on every call but is used only when the goal is refreshed
            // below.
            Vec3 orbit = new Vec3(
                    (this.f_19796_.m_188500_() - 0.5D) * 2.8D,
                    0.3D + this.f_19796_.m_188500_() * 1.8D,
                    (this.f_19796_.m_188500_() - 0.5D) * 2.8D
            );

            // Uses a looser 0.7 reach threshold than the 0.45 in the orbit mode, and a countdown
            // of 16 plus m_188503_(24).
            if (randomMoveCooldown-- <= 0 || wantedPosition == Vec3.f_82478_ || this.m_20182_().m_82557_(wantedPosition) < 0.7D) {
                randomMoveCooldown = 16 + this.f_19796_.m_188503_(24);
                wantedPosition = lightTarget.position().m_82549_(orbit);
            }

            moveToward(wantedPosition, 0.12D);
            return;
        }

        // The new goal is relative to the wisp's current position, so free wandering drifts
        // without an anchor. For example, draws of 0.5, 0.5 and 0.5 give angle π, radius 4.0 and
        // height offset 0.3.
        if (randomMoveCooldown-- <= 0 || wantedPosition == Vec3.f_82478_ || this.m_20182_().m_82557_(wantedPosition) < 0.7D) {
            randomMoveCooldown = 22 + this.f_19796_.m_188503_(42);

            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            double radius = 2.0D + this.f_19796_.m_188500_() * 4.0D;
            double y = (this.f_19796_.m_188500_() - 0.35D) * 2.0D;

            wantedPosition = this.m_20182_().m_82520_(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
        }

        moveToward(wantedPosition, 0.08D);
    }

    /**
     * Blends rather than replaces velocity: 0.72 of the old value is kept and speed is added
     * toward the target. Starting from rest at speed 0.18 in a fixed direction, velocity grows
     * toward 0.18 / 0.28 ≈ 0.64, if nothing else changes it. Several calls in one tick add up, as
     * in the poison and light ticks.
     */
    private void moveToward(Vec3 target, double speed) {
        Vec3 delta = target.m_82546_(this.m_20182_());
        // Very close to the target, the wisp only damps velocity by 0.6 and skips normalising a
        // near-zero delta.
        if (delta.m_82556_() < 0.001D) {
            this.m_20256_(this.m_20184_().m_82490_(0.6D));
            return;
        }

        Vec3 direction = delta.m_82541_();
        this.m_20256_(this.m_20184_().m_82490_(0.72D).m_82549_(direction.m_82490_(speed)));
        this.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, 1.0D);
    }

    private void tickFireWisp(@Nullable ServerPlayer owner) {
        // Within 3, every non-allied monster gets m_20254_(5) on every call, but the 2.0 damage
        // lands only on each 20th f_19797_ value.
        for (Monster monster : nearbyHostiles(3.0D)) {
            if (isOwnerOrAlly(monster, owner)) continue;
            monster.m_20254_(5);
            if (this.f_19797_ % 20 == 0) {
                monster.m_6469_(this.m_269291_().m_269549_(), 2.0F);
            }
        }

        // Triggers when the owner meets m_6060_() or m_20094_() > 0 and the cooldown is ready. It
        // then calls m_20095_, applies a 1200-duration effect at amplifier 4, and sends a chat
        // line and a sound.
        if (owner != null && fireSaveCooldown <= 0 && (owner.m_6060_() || owner.m_20094_() > 0)) {
            fireSaveCooldown = FIVE_MINUTES;
            owner.m_20095_();
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 20 * 60, 4, false, true, true));
            owner.m_213846_(Component.m_237113_("Your Fire Wisp smothers the flames around you.")
                    .m_130940_(WispVariant.FIRE.chatColor()));
            playPowerSound(SoundEvents.f_11937_, 1.0F, 1.3F);
        }
    }

    private void tickWaterWisp(@Nullable ServerPlayer owner) {
        // Damage of 2.0 plus a 10-particle burst hits each non-allied monster within 3.2, once per
        // 20 f_19797_ values.
        if (this.f_19797_ % 20 == 0) {
            for (Monster monster : nearbyHostiles(3.2D)) {
                if (isOwnerOrAlly(monster, owner)) continue;
                monster.m_6469_(this.m_269291_().m_269063_(), 2.0F);
                sendBurstAt(monster, WispVariant.WATER, 10);
            }
        }

        if (owner != null && owner.m_20069_()) {
            // Refreshed on every call while m_20069_ holds for the owner, with duration 160 and
            // amplifier 0.
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 8 * 20, 0, false, false, true));

            // The one-off grace needs m_21223_ below 10 as well as a ready cooldown. It grants two
            // effects, of 1200 and 160 duration, and a sound.
            if (owner.m_21223_() < 10.0F && waterGraceCooldown <= 0) {
                waterGraceCooldown = FIVE_MINUTES;
                owner.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 20 * 60, 4, false, true, true));
                owner.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 8 * 20, 1, false, true, true));
                playPowerSound(SoundEvents.f_11807_, 0.9F, 1.2F);
            }
        }
    }

    private void tickAirWisp(@Nullable ServerPlayer owner) {
        // With no owner, this variant does nothing at all, since both its push and its save are
        // measured around the owner.
        if (owner == null) return;

        AABB area = owner.m_20191_().m_82400_(5.0D);
        for (Monster monster : this.m_9236_().m_6443_(Monster.class, area, LivingEntity::m_6084_)) {
            if (isOwnerOrAlly(monster, owner)) continue;
            // The push runs from the owner toward the monster. If the two nearly coincide (squared
            // length under 0.05), a jittered horizontal vector with a 0.15 lift is used, so
            // normalising has a direction.
            Vec3 push = monster.m_20182_().m_82546_(owner.m_20182_());
            if (push.m_82556_() < 0.05D) {
                push = new Vec3(this.f_19796_.m_188500_() - 0.5D, 0.15D, this.f_19796_.m_188500_() - 0.5D);
            }
            monster.m_20256_(monster.m_20184_().m_82549_(push.m_82541_().m_82490_(0.16D)).m_82520_(0.0D, 0.02D, 0.0D));
            // Set after the velocity change on each pushed monster, on every call with no tick
            // gating.
            monster.f_19864_ = true;
        }

        // The save fires only while m_20096_ is false, f_19789_ exceeds 30 and the cooldown is
        // ready. It zeroes f_19789_ first, then adds two effects.
        if (!owner.m_20096_() && owner.f_19789_ > 30.0F && airSaveCooldown <= 0) {
            airSaveCooldown = FIVE_MINUTES;
            owner.f_19789_ = 0.0F;
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 20 * 60, 4, false, true, true));
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 20, 0, false, true, true));
            playPowerSound(SoundEvents.f_12230_, 1.0F, 1.5F);
        }
    }

    private void tickPoisonWisp(@Nullable ServerPlayer owner) {
        ShadowEntity closestShadow = this.m_9236_().m_6443_(ShadowEntity.class, this.m_20191_().m_82400_(8.0D), LivingEntity::m_6084_)
                .stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);

        if (closestShadow != null) {
            Vec3 away = this.m_20182_().m_82546_(closestShadow.m_20182_());
            if (away.m_82556_() > 0.01D) {
                // Steers toward a point 4 units directly away from the closest ShadowEntity within
                // 8. This adds to whatever movement tickServer already applied this call.
                moveToward(this.m_20182_().m_82549_(away.m_82541_().m_82490_(4.0D)), 0.18D);
            }
        }

        long gameTime = this.m_9236_().m_46467_();
        for (Monster monster : nearbyHostiles(4.0D)) {
            if (isOwnerOrAlly(monster, owner)) continue;
            UUID id = monster.m_20148_();
            // An unseen monster defaults to time 0, so it is poisoned at once. After that it waits
            // 2400, for example from game time 1000 until 3400.
            long allowedTime = poisonCooldowns.getOrDefault(id, 0L);
            if (gameTime >= allowedTime) {
                poisonCooldowns.put(id, gameTime + 2 * 60 * 20L);
                monster.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 30 * 20, 2, false, true, true));
                sendBurstAt(monster, WispVariant.POISON, 12);
            }
        }

        if (this.f_19797_ % 20 == 0) {
            // On each 20th f_19797_ value, every live Slime within 8 is hit with no ally check.
            // The wisp is also steered toward each one in turn, so with several slimes the pulls
            // accumulate.
            for (Slime slime : this.m_9236_().m_6443_(Slime.class, this.m_20191_().m_82400_(8.0D), LivingEntity::m_6084_)) {
                slime.m_6469_(this.m_269291_().m_269425_(), 6.0F);
                slime.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 4 * 20, 2, false, true, true));
                moveToward(slime.m_20182_().m_82520_(0.0D, 0.6D, 0.0D), 0.16D);
                sendBurstAt(slime, WispVariant.POISON, 18);
            }
        }

        if (this.f_19797_ % 10 == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Crop growth is attempted on every 10th f_19797_ value and only on a ServerLevel.
            growNearbyCrops(serverLevel);
        }
    }

    private void tickSoulWisp(@Nullable ServerPlayer owner) {
        if (this.f_19797_ % 20 == 0) {
            // On each 20th f_19797_ value, every non-allied monster within 5 gets an 80-duration
            // effect at amplifier 1.
            for (Monster monster : nearbyHostiles(5.0D)) {
                if (isOwnerOrAlly(monster, owner)) continue;
                monster.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 4 * 20, 1, false, true, true));
            }
        }

        if (owner == null) return;

        // Every live SoulSeekerEntity within 9 that is not already a friendly summon, whoever owns
        // it, is bound to this owner, has its target cleared and gets a burst and a sound. Already
        // friendly ones are skipped, so each seeker converts only once.
        for (SoulSeekerEntity seeker : this.m_9236_().m_6443_(SoulSeekerEntity.class, this.m_20191_().m_82400_(9.0D), LivingEntity::m_6084_)) {
            if (seeker.isFriendlySummon()) continue;
            seeker.setFriendlySummon(owner.m_20148_());
            seeker.m_6710_(null);
            sendBurstAt(seeker, WispVariant.SOUL, 24);
            playPowerSound(SoundEvents.f_12404_, 0.9F, 1.1F);
        }
    }

    private void tickShadowWisp(@Nullable ServerPlayer owner) {
        if (owner == null) return;

        int light = owner.m_9236_().m_46803_(owner.m_20183_());
        // Applies only while the owner meets m_6047_() and m_46803_ at the owner's block is 8 or
        // less. The 45-duration effect is refreshed on every call.
        if (owner.m_6047_() && light <= 8) {
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 45, 0, false, false, true));
        }

        for (ShadowEntity shadow : this.m_9236_().m_6443_(ShadowEntity.class, owner.m_20191_().m_82400_(18.0D), LivingEntity::m_6084_)) {
            if (shadow.isFriendlySummon()) continue;

            // Only non-friendly shadows whose m_5448_ is this owner are affected: their target is
            // cleared and they are nudged 0.12 directly away from the owner.
            if (shadow.m_5448_() == owner) {
                shadow.m_6710_(null);
                shadow.m_20256_(shadow.m_20184_().m_82549_(shadow.m_20182_().m_82546_(owner.m_20182_()).m_82541_().m_82490_(0.12D)));
            }
        }
    }

    private void tickDarkWisp(@Nullable ServerPlayer owner) {
        if (this.f_19797_ % 20 == 0) {
            for (Monster monster : nearbyHostiles(4.5D)) {
                if (isOwnerOrAlly(monster, owner)) continue;

                int light = monster.m_9236_().m_46803_(monster.m_20183_());
                // Monsters at m_46803_ 7 or less get three 100-duration effects and 1.5 damage,
                // once per 20 f_19797_ values. Brighter spots spare them.
                if (light <= 7) {
                    monster.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 5 * 20, 0, false, true, true));
                    monster.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 5 * 20, 0, false, true, true));
                    monster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5 * 20, 1, false, true, true));
                    monster.m_6469_(this.m_269291_().m_269425_(), 1.5F);
                }
            }
        }

        if (owner != null && owner.m_9236_().m_46803_(owner.m_20183_()) <= 7) {
            // Refreshed on every call while the owner's block has m_46803_ of 7 or less. The guard
            // also needs m_21223_ below 10 and a ready cooldown.
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 12 * 20, 0, false, false, true));

            if (owner.m_21223_() < 10.0F && darkGuardCooldown <= 0) {
                darkGuardCooldown = FIVE_MINUTES;
                owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 30 * 20, 1, false, true, true));
                playPowerSound(SoundEvents.f_215776_, 0.45F, 1.7F);
            }
        }
    }

    private void tickLightWisp(@Nullable ServerPlayer owner) {
        // Runs first on every call, so the light block follows the wisp each tick.
        updateLightBlock();

        for (WispEntity wisp : this.m_9236_().m_6443_(WispEntity.class, this.m_20191_().m_82400_(18.0D), wisp -> wisp != this && wisp.m_6084_() && wisp.getWispVariant() != WispVariant.LIGHT)) {
            // moveToward is private but callable on another instance of the same class. Every
            // non-LIGHT wisp within 18 is pulled toward a point 0.3 above this one, adding to its
            // own movement.
            wisp.moveToward(this.m_20182_().m_82520_(0.0D, 0.3D, 0.0D), 0.09D);
        }

        if (this.f_19797_ % 10 == 0) {
            for (Monster monster : nearbyHostiles(8.0D)) {
                // Only monsters whose m_6336_ is MobType.f_21641_ are repelled, with no ally
                // check. A zero offset falls back to +x so normalising has a direction.
                if (monster.m_6336_() == MobType.f_21641_) {
                    Vec3 away = monster.m_20182_().m_82546_(this.m_20182_());
                    if (away.m_82556_() < 0.01D) {
                        away = new Vec3(1.0D, 0.0D, 0.0D);
                    }
                    monster.m_6710_(null);
                    monster.m_20256_(monster.m_20184_().m_82549_(away.m_82541_().m_82490_(0.26D)).m_82520_(0.0D, 0.03D, 0.0D));
                    monster.f_19864_ = true;
                }
            }
        }

        for (Creeper creeper : this.m_9236_().m_6443_(Creeper.class, this.m_20191_().m_82400_(8.0D), LivingEntity::m_6084_)) {
            // Applied to every live Creeper within 8 on every call: the target is cleared and
            // m_32283_(-1) is set.
            creeper.m_6710_(null);
            creeper.m_32283_(-1);
        }
    }

    private List<Monster> nearbyHostiles(double horizontalRange) {
        // Only live Monster instances in this wisp's box grown by the range are returned; other
        // mob classes need their own query, as Slime, ShadowEntity and Creeper get.
        return this.m_9236_().m_6443_(Monster.class, this.m_20191_().m_82400_(horizontalRange), LivingEntity::m_6084_);
    }

    private boolean isOwnerOrAlly(LivingEntity entity, @Nullable ServerPlayer owner) {
        // With no owner nothing counts as an ally, so an unowned wisp's abilities hit every
        // hostile found.
        if (owner == null) return false;
        if (entity == owner || entity.m_7307_(owner) || owner.m_7307_(entity)) return true;

        // Tamed animals count only when m_21824_ holds and their owner UUID equals the owner's.
        if (entity instanceof TamableAnimal tamable && tamable.m_21824_() && tamable.m_21805_() != null) {
            if (tamable.m_21805_().equals(owner.m_20148_())) return true;
        }

        if (entity instanceof ShadowEntity shadow && shadow.isFriendlySummon() && owner.m_20148_().equals(shadow.getOwnerUUID())) {
            return true;
        }

        if (entity instanceof SoulSeekerEntity seeker && seeker.isFriendlySummon() && owner.m_20148_().equals(seeker.getOwnerUUID())) {
            return true;
        }

        // Wisps of the same owner count as allies too.
        return entity instanceof WispEntity wisp && wisp.isOwnedBy(owner);
    }

    private void growNearbyCrops(ServerLevel level) {
        BlockPos origin = this.m_20183_();
        // Six tries per call, each at offsets m_188503_(9)-4, m_188503_(5)-2 and m_188503_(9)-4
        // from the wisp's block. A try grows a block only if it is a BonemealableBlock, its
        // m_7370_ check passes and a m_188503_(3) roll is 0.
        for (int i = 0; i < 6; i++) {
            BlockPos pos = origin.m_7918_(this.f_19796_.m_188503_(9) - 4, this.f_19796_.m_188503_(5) - 2, this.f_19796_.m_188503_(9) - 4);
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof BonemealableBlock bonemealable) {
                if (bonemealable.m_7370_(level, pos, state, false) && this.f_19796_.m_188503_(3) == 0) {
                    bonemealable.m_214148_(level, this.f_19796_, pos, state);
                    level.m_8767_(WispVariant.POISON.dust(0.7F), pos.m_123341_() + 0.5D, pos.m_123342_() + 0.85D, pos.m_123343_() + 0.5D, 5, 0.25D, 0.25D, 0.25D, 0.0D);
                }
            }
        }
    }

    // Places a full-strength light block at the wisp's position and removes the previous one when it moves.
    private void updateLightBlock() {
        // Clients return here, so only the server places or removes blocks.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        BlockPos current = this.m_20183_();
        if (lastLightPos != null && !lastLightPos.equals(current)) {
            // The old spot is cleared only if it still holds Blocks.f_152480_, so a block placed
            // there since is left alone.
            if (serverLevel.m_8055_(lastLightPos).m_60713_(Blocks.f_152480_)) {
                serverLevel.m_7471_(lastLightPos, false);
            }
        }

        // Placement happens only into an m_60795_ block or an existing light block. Otherwise
        // lastLightPos keeps its old value, even if that block was just removed above.
        if (serverLevel.m_8055_(current).m_60795_() || serverLevel.m_8055_(current).m_60713_(Blocks.f_152480_)) {
            serverLevel.m_7731_(current, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, 15), 3);
            lastLightPos = current.m_7949_();
        }
    }

    private void clearLightBlock() {
        // Called from m_142687_. It clears the tracked block only if it is still the light block,
        // then forgets the position in either case.
        if (lastLightPos == null) return;
        if (this.m_9236_() instanceof ServerLevel serverLevel && serverLevel.m_8055_(lastLightPos).m_60713_(Blocks.f_152480_)) {
            serverLevel.m_7471_(lastLightPos, false);
        }
        lastLightPos = null;
    }

    private void sendServerParticles(WispVariant variant, int count, double spread, double speed) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        // Dust is centred at half the entity's m_20206_ height. The caller's speed is scaled by
        // 0.01 before sending.
        serverLevel.m_8767_(variant.dust(0.85F), this.m_20185_(), this.m_20186_() + (double) this.m_20206_() * 0.5D, this.m_20189_(), count, spread, spread, spread, speed * 0.01D);
        // FIRE, SOUL and LIGHT each add two fixed extra particles 0.25 above the base; other
        // variants send dust only.
        if (variant == WispVariant.FIRE) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 2, spread, spread, spread, 0.01D);
        } else if (variant == WispVariant.SOUL) {
            serverLevel.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 2, spread, spread, spread, 0.01D);
        } else if (variant == WispVariant.LIGHT) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 2, spread, spread, spread, 0.01D);
        }
    }

    private void sendBurstAt(LivingEntity entity, WispVariant variant, int count) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        // Centres count dust particles at the middle of the target's height, with a fixed 0.25
        // spread.
        serverLevel.m_8767_(variant.dust(0.9F), entity.m_20185_(), entity.m_20186_() + (double) entity.m_20206_() * 0.5D, entity.m_20189_(), count, 0.25D, 0.25D, 0.25D, 0.01D);
    }

    private void playPowerSound(SoundEvent sound, float volume, float pitch) {
        // Played at the wisp's block with a null player argument, in SoundSource.NEUTRAL.
        this.m_9236_().m_5594_(null, this.m_20183_(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    private void tickClientParticles() {
        WispVariant variant = getWispVariant();
        // LIGHT draws 5 points per call and the others 3.
        int burst = variant == WispVariant.LIGHT ? 5 : 3;

        for (int i = 0; i < burst; i++) {
            // Points are spaced evenly around a ring that turns 0.22 rad per f_19797_ step. For
            // burst 5 the spacing is 2π/5 ≈ 1.257 rad, and at f_19797_ = 10 the first point sits
            // at 2.2 rad.
            double angle = (double) this.f_19797_ * 0.22D + i * Math.PI * 2.0D / Math.max(1, burst);
            double radius = 0.18D + this.f_19796_.m_188500_() * 0.22D;
            double x = this.m_20185_() + Math.cos(angle) * radius + (this.f_19796_.m_188500_() - 0.5D) * 0.12D;
            double y = this.m_20186_() + 0.25D + Math.sin((double) this.f_19797_ * 0.12D + i) * 0.08D + this.f_19796_.m_188500_() * 0.20D;
            double z = this.m_20189_() + Math.sin(angle) * radius + (this.f_19796_.m_188500_() - 0.5D) * 0.12D;
            this.m_9236_().m_7106_(variant.dust(0.72F), x, y, z, 0.0D, 0.002D, 0.0D);
        }

        if (variant == WispVariant.FIRE) {
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 0.0D, 0.004D, 0.0D);
        } else if (variant == WispVariant.SOUL) {
            this.m_9236_().m_7106_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 0.0D, 0.004D, 0.0D);
        } else if (variant == WispVariant.LIGHT) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 0.0D, 0.004D, 0.0D);
        }
    }

    @Nullable
    private LightWispTarget getNearestLightWispTarget() {
        // A LIGHT wisp never seeks another, so wanderFreely sends it to free drift.
        if (getWispVariant() == WispVariant.LIGHT) return null;

        // Among live LIGHT wisps within 18, excluding this one, the one with the smallest m_20280_
        // wins; its position is captured at query time.
        return this.m_9236_().m_6443_(WispEntity.class,
                        this.m_20191_().m_82400_(18.0D),
                        wisp -> wisp != this && wisp.m_6084_() && wisp.getWispVariant() == WispVariant.LIGHT)
                .stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .map(wisp -> new LightWispTarget(wisp.m_20182_()))
                .orElse(null);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // A tamed wisp returns false here; an untamed one defers to the superclass rule.
        return !this.isTamed() && super.m_6785_(distanceToClosestPlayer);
    }

    public boolean m_6094_() {
        return false;
    }

    protected void m_7324_(Entity entity) {
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Clears the placed light block before super, so it runs for every removal reason.
        clearLightBlock();
        super.m_142687_(reason);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Stored under the same keys m_7378_ reads. OwnerUUID is written only when tamed.
        tag.m_128405_("WispVariant", this.getWispVariant().id());
        tag.m_128405_("FireSaveCooldown", this.fireSaveCooldown);
        tag.m_128405_("WaterGraceCooldown", this.waterGraceCooldown);
        tag.m_128405_("AirSaveCooldown", this.airSaveCooldown);
        tag.m_128405_("DarkGuardCooldown", this.darkGuardCooldown);
        if (this.ownerUUID != null) {
            tag.m_128362_("OwnerUUID", this.ownerUUID);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The variant is replaced only when the key exists, so a tag without it keeps the current
        // synced value.
        if (tag.m_128441_("WispVariant")) {
            this.setWispVariant(WispVariant.byId(tag.m_128451_("WispVariant")));
        }
        // A missing cooldown key loads as 0, which makes that ability ready at once.
        this.fireSaveCooldown = tag.m_128441_("FireSaveCooldown") ? tag.m_128451_("FireSaveCooldown") : 0;
        this.waterGraceCooldown = tag.m_128441_("WaterGraceCooldown") ? tag.m_128451_("WaterGraceCooldown") : 0;
        this.airSaveCooldown = tag.m_128441_("AirSaveCooldown") ? tag.m_128451_("AirSaveCooldown") : 0;
        this.darkGuardCooldown = tag.m_128441_("DarkGuardCooldown") ? tag.m_128451_("DarkGuardCooldown") : 0;
        // Only the m_128403_ check guards the owner. A tag without it leaves ownerUUID unchanged,
        // and a present one repeats setTamedOwner's two steps.
        if (tag.m_128403_("OwnerUUID")) {
            this.ownerUUID = tag.m_128342_("OwnerUUID");
            this.m_21530_();
        }
    }
}
