// Stand-in for Minecraft's Entity (with Forge's additions), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private RemovalReason removalReason;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean glowing;
    private int remainingFireTicks = -1;
    private int ticksFrozen;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Pose pose = Pose.STANDING;
    private float maxUpStep = 0.6F;
    private java.util.Collection<ItemEntity> capturedDrops;
    private final Set<ServerPlayer> seenBy = new HashSet<>();

    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public boolean f_19812_;
    public int f_19797_;
    public int f_19802_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.getDimensions();
        this.bb = dimensions.m_20393_(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    public enum RemovalReason {
        /**
         * Only these two reasons exist here and both destroy; Minecraft also has unload and
         * dimension-change reasons whose shouldDestroy is false.
         */
        KILLED(true), DISCARDED(true);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        // shouldDestroy
        public boolean m_146965_() {
            return destroy;
        }
    }

    // ---- overridable hooks ----

    // defineSynchedData
    protected void m_8097_() {
    }

    // onSyncedDataUpdated
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    // readAdditionalSaveData
    protected void m_7378_(CompoundTag tag) {
    }

    // addAdditionalSaveData
    protected void m_7380_(CompoundTag tag) {
    }

    // tick
    public void m_8119_() {
        m_6075_();
    }

    // baseTick
    public void m_6075_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                // Lava neither ignites nor hurts the entity in this tick, unlike Minecraft's,
                // which also skips this 1-point burn while the entity is in lava.
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) {
                    m_6469_(m_269291_().m_269549_(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (m_20069_()) {
            remainingFireTicks = Math.min(remainingFireTicks, 0);
        }
        // The floor is fixed at -128; Minecraft uses the level's minimum build height less 64, so
        // in a level whose floor is 0 it removes entities at -64.
        if (y < -128.0) {
            m_6088_();
        }
        if (level instanceof ServerLevel) {
            updateTracking();
        }
    }

    // Like the game's entity tracker: players within the type's tracking range see the entity.
    private void updateTracking() {
        // Tracking runs inside each entity's own baseTick here, where Minecraft's chunk map does
        // it. A player is kept when |dx| and |dz| are both within range, a square, whereas
        // Minecraft tests horizontal distance in a circle, also capped by view distance: at range
        // 128, a player at dx=100, dz=100 is tracked here though 141 blocks away.
        double range = Math.max(16.0, (type == null ? 8 : type.trackingRange()) * 16.0);
        Set<ServerPlayer> now = new HashSet<>();
        for (net.minecraft.world.entity.player.Player player : level.m_6907_()) {
            if (player instanceof ServerPlayer sp && sp != this && !sp.m_213877_()
                    && Math.abs(sp.m_20185_() - x) <= range && Math.abs(sp.m_20189_() - z) <= range) {
                now.add(sp);
            }
        }
        for (ServerPlayer gone : new ArrayList<>(seenBy)) {
            if (!now.contains(gone)) {
                seenBy.remove(gone);
                m_6452_(gone);
            }
        }
        for (ServerPlayer seen : now) {
            if (seenBy.add(seen)) {
                m_6457_(seen);
            }
        }
    }

    // onBelowWorld
    protected void m_6088_() {
        m_146870_();
    }

    // hurt: a plain entity takes no damage
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        m_5834_();
        return false;
    }

    // markHurt
    protected void m_5834_() {
        f_19864_ = true;
    }

    // isInvulnerableTo: the bypasses-invulnerability types and a creative player's hits pass an
    // invulnerable entity; a fire-immune one takes no fire damage
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)
                && !source.m_19390_() || source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && m_5825_();
    }

    // fireImmune
    public boolean m_5825_() {
        return type != null && type.fireImmune();
    }

    // isPushable
    public boolean m_6094_() {
        return false;
    }

    // playerTouch
    public void m_6123_(Player player) {
    }

    // startSeenByPlayer
    public void m_6457_(ServerPlayer player) {
    }

    // stopSeenByPlayer
    public void m_6452_(ServerPlayer player) {
    }

    // interact
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // isAlliedTo(Entity): the stand-in has no teams
    public boolean m_7307_(Entity other) {
        return false;
    }

    // isAttackable
    public boolean m_6097_() {
        return true;
    }

    // Forge: called by the level when the entity is added to it.
    public void onAddedToWorld() {
    }

    // Forge: called by the level when the entity leaves it.
    public void onRemovedFromWorld() {
    }

    // playSound: sounds are not played by the stand-in
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    // ---- identity ----

    // getType
    public EntityType<?> m_6095_() {
        return type;
    }

    // getId
    public int m_19879_() {
        return id;
    }

    // getUUID
    public UUID m_20148_() {
        return uuid;
    }

    // setUUID
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    // level
    public Level m_9236_() {
        return level;
    }

    // setLevel
    public void m_284535_(Level level) {
        this.level = level;
    }

    // getServer
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel server ? server.m_7654_() : null;
    }

    // damageSources
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    // getRandom
    public RandomSource m_217043_() {
        return f_19796_;
    }

    // Forge: the mod's own data kept with the entity's NBT.
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- names ----

    // getName
    public Component m_7755_() {
        return customName != null ? customName : m_5677_();
    }

    // getTypeName
    protected Component m_5677_() {
        String key = type == null ? "entity" : type.getName();
        var id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.m_237115_(id == null ? "entity." + key : "entity." + id.m_135827_() + "." + id.m_135815_());
    }

    // getDisplayName
    public Component m_5446_() {
        return m_7755_();
    }

    // getCustomName
    public Component m_7770_() {
        return customName;
    }

    // hasCustomName
    public boolean m_8077_() {
        return customName != null;
    }

    // setCustomName
    public void m_6593_(Component name) {
        customName = name;
    }

    // setCustomNameVisible
    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    // ---- tags ----

    // getTags
    public Set<String> m_19880_() {
        return tags;
    }

    // addTag
    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    // ---- position and rotation ----

    // getX
    public double m_20185_() {
        return x;
    }

    // getY
    public double m_20186_() {
        return y;
    }

    // getZ
    public double m_20189_() {
        return z;
    }

    // getY(scale)
    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    // getEyeY
    public double m_20188_() {
        return y + m_20192_();
    }

    // getEyeHeight
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    // position
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    // blockPosition
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    // getEyePosition
    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    // getEyePosition(partialTick)
    public Vec3 m_20299_(float partialTick) {
        double px = f_19854_ + (x - f_19854_) * partialTick;
        double py = f_19855_ + (y - f_19855_) * partialTick + m_20192_();
        double pz = f_19856_ + (z - f_19856_) * partialTick;
        return new Vec3(px, py, pz);
    }

    // getPosition(partialTick)
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick, f_19855_ + (y - f_19855_) * partialTick,
                f_19856_ + (z - f_19856_) * partialTick);
    }

    // setPosRaw
    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // setPos
    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        bb = dimensions.m_20393_(x, y, z);
    }

    // moveTo(x, y, z, yRot, xRot)
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6027_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    // moveTo(x, y, z)
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
    }

    // teleportTo(x, y, z) in the same level
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    // getYRot
    public float m_146908_() {
        return yRot;
    }

    // setYRot
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    // getXRot
    public float m_146909_() {
        return xRot;
    }

    // setXRot
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    // setYHeadRot
    public void m_5616_(float rot) {
    }

    // getLookAngle
    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    // getViewVector
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored and the current rotation used; Minecraft's view vector blends
        // previous and current rotation for partial ticks.
        return Vec3.m_82498_(xRot, yRot);
    }

    // ---- size ----

    // getBoundingBox
    public AABB m_20191_() {
        return bb;
    }

    // getBbWidth
    public float m_20205_() {
        return dimensions.f_20377_;
    }

    // getBbHeight
    public float m_20206_() {
        return dimensions.f_20378_;
    }

    // setPose
    public void m_20124_(Pose pose) {
        // A new pose changes no size here; in Minecraft it refreshes the dimensions and bounding
        // box.
        this.pose = pose;
    }

    // maxUpStep
    public float m_274421_() {
        return maxUpStep;
    }

    // ---- movement ----

    // getDeltaMovement
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    // setDeltaMovement
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    // setDeltaMovement(x, y, z)
    public void m_20334_(double dx, double dy, double dz) {
        m_20256_(new Vec3(dx, dy, dz));
    }

    // push(x, y, z)
    public void m_5997_(double dx, double dy, double dz) {
        m_20256_(deltaMovement.m_82520_(dx, dy, dz));
        f_19812_ = true;
    }

    // push(Entity): entities that overlap move apart
    public void m_7334_(Entity other) {
        double dx = other.x - x;
        double dz = other.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        // Unlike Minecraft, neither isPushable, the no-physics state nor passengers are checked,
        // so both entities always move. Example: other 0.25 east, d = sqrt(0.25) = 0.5, dx = 0.25
        // / 0.5 * 1 * 0.05 = 0.025, so this moves -0.025 and other +0.025.
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05;
            dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
            m_5997_(-dx, 0.0, -dz);
            other.m_5997_(dx, 0.0, dz);
        }
    }

    // move: moves by the offset, stopped by solid blocks unless noPhysics
    public void m_6478_(MoverType moverType, Vec3 offset) {
        if (f_19794_) {
            m_6034_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
            return;
        }
        double dx = offset.f_82479_;
        double dy = offset.f_82480_;
        double dz = offset.f_82481_;
        AABB box = bb;
        // Axes resolve in the fixed order y, x, z with no step-up and no entity collisions, so any
        // ledge stops horizontal motion; Minecraft resolves y first, then the larger of x and z,
        // and steps up to maxUpStep.
        double ny = clipAxis(box, 1, dy);
        box = box.m_82386_(0, ny, 0);
        double nx = clipAxis(box, 0, dx);
        box = box.m_82386_(nx, 0, 0);
        double nz = clipAxis(box, 2, dz);
        f_19862_ = nx != dx || nz != dz;
        f_19863_ = ny != dy;
        onGround = f_19863_ && dy < 0.0;
        m_6034_(x + nx, y + ny, z + nz);
        if (f_19862_ || f_19863_) {
            m_20334_(nx != dx ? 0.0 : deltaMovement.f_82479_, ny != dy ? 0.0 : deltaMovement.f_82480_,
                    nz != dz ? 0.0 : deltaMovement.f_82481_);
        }
        if (onGround) {
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
        m_20101_();
    }

    // checkInsideBlocks: each block the box overlaps acts on the entity (fire burns it)
    protected void m_20101_() {
        if (level == null) {
            return;
        }
        AABB box = bb.m_82400_(-1.0E-7);
        for (int bx = (int) Math.floor(box.f_82288_); bx <= (int) Math.floor(box.f_82291_); bx++) {
            for (int by = (int) Math.floor(box.f_82289_); by <= (int) Math.floor(box.f_82292_); by++) {
                for (int bz = (int) Math.floor(box.f_82290_); bz <= (int) Math.floor(box.f_82293_); bz++) {
                    BlockPos at = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(at);
                    if (!state.m_60795_()) {
                        state.m_60734_().m_7892_(state, level, at, this);
                    }
                }
            }
        }
    }

    // How far the box can go along one axis before a solid block stops it.
    private double clipAxis(AABB box, int axis, double amount) {
        if (amount == 0.0 || level == null) {
            return amount;
        }
        // The box advances at most 0.25 at a time and stops at the last clear step, where
        // Minecraft sweeps to the exact contact: moving 0.6 toward a wall 0.4 away passes 0.25,
        // hits at 0.5, and ends 0.15 from the wall.
        double step = Math.signum(amount) * Math.min(Math.abs(amount), 0.25);
        double moved = 0.0;
        while (Math.abs(moved) < Math.abs(amount)) {
            double next = Math.abs(moved + step) > Math.abs(amount) ? amount : moved + step;
            AABB test = box.m_82386_(axis == 0 ? next : 0, axis == 1 ? next : 0, axis == 2 ? next : 0);
            if (collidesWithBlocks(test)) {
                return moved;
            }
            moved = next;
        }
        return amount;
    }

    // isFree: the box moved by the offset touches no solid block
    public boolean m_20229_(double dx, double dy, double dz) {
        return level == null || !collidesWithBlocks(bb.m_82386_(dx, dy, dz));
    }

    private boolean collidesWithBlocks(AABB box) {
        int x0 = (int) Math.floor(box.f_82288_ + 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_ + 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_ + 1.0E-7);
        int x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    BlockPos at = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(at);
                    // Any non-empty collision shape blocks its whole cell here, so an entity lands
                    // on a bottom slab at the top of its cell; Minecraft tests the shape itself.
                    if (!state.m_60795_() && !state.m_60812_(level, at).m_83281_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // onGround
    public boolean m_20096_() {
        return onGround;
    }

    // setOnGround
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    // isNoGravity
    public boolean m_20068_() {
        return noGravity;
    }

    // setNoGravity
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    // isInWater
    public boolean m_20069_() {
        return isIn(net.minecraft.world.level.block.Blocks.f_49990_);
    }

    // isInLava
    public boolean m_20077_() {
        return isIn(net.minecraft.world.level.block.Blocks.f_49991_);
    }

    // isInWaterOrRain (the stand-in has no weather)
    public boolean m_20070_() {
        return m_20069_();
    }

    private boolean isIn(net.minecraft.world.level.block.Block liquid) {
        if (level == null) {
            return false;
        }
        BlockPos feet = m_20183_();
        // Only the block at the feet, and the one above for entities taller than 1, is compared
        // with the one liquid block, so liquid elsewhere in a tall box or in a waterlogged block
        // is missed; Minecraft measures fluid over the whole box.
        return level.m_8055_(feet).m_60713_(liquid) || m_20206_() > 1.0F && level.m_8055_(feet.m_7494_()).m_60713_(liquid);
    }

    // ---- distances ----

    // distanceTo
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // distanceToSqr(Entity)
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    // distanceToSqr(x, y, z)
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // distanceToSqr(Vec3)
    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    // ---- state flags ----

    // isAlive
    public boolean m_6084_() {
        return !m_213877_();
    }

    // isRemoved
    public boolean m_213877_() {
        return removalReason != null;
    }

    // getRemovalReason
    public RemovalReason m_146911_() {
        return removalReason;
    }

    // remove
    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    // setRemoved
    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (removalReason.m_146965_()) {
            m_8127_();
        }
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.m_8127_();
        }
        for (ServerPlayer player : new ArrayList<>(seenBy)) {
            seenBy.remove(player);
            m_6452_(player);
        }
    }

    // discard
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    // kill
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    // isInvulnerable
    public boolean m_20147_() {
        return invulnerable;
    }

    // setInvulnerable
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    // isSilent
    public boolean m_20067_() {
        return silent;
    }

    // setSilent
    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    // isInvisible
    public boolean m_20145_() {
        return invisible;
    }

    // setInvisible
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    // setGlowingTag
    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    // isSprinting
    public boolean m_20142_() {
        return sprinting;
    }

    // setSprinting
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    // isShiftKeyDown
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    // setShiftKeyDown
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
        if (pose == Pose.STANDING || pose == Pose.CROUCHING) {
            // A standing pose turns to crouching at once here; Minecraft's setShiftKeyDown only
            // sets the flag and the player's own pose update changes the pose later.
            pose = down ? Pose.CROUCHING : Pose.STANDING;
        }
    }

    // isCrouching
    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    // isSpectator
    public boolean m_5833_() {
        return false;
    }

    // ---- fire and freezing ----

    // setSecondsOnFire
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        // No fire-protection reduction applies here, unlike Minecraft, which lowers the ticks for
        // living entities by their armour's enchantment.
        if (remainingFireTicks < ticks) {
            m_7311_(ticks);
        }
    }

    // setRemainingFireTicks
    public void m_7311_(int ticks) {
        remainingFireTicks = ticks;
    }

    // getRemainingFireTicks
    public int m_20094_() {
        return remainingFireTicks;
    }

    // clearFire
    public void m_20095_() {
        m_7311_(0);
    }

    // isOnFire
    public boolean m_6060_() {
        return !m_5825_() && remainingFireTicks > 0;
    }

    // getTicksFrozen
    public int m_146888_() {
        return ticksFrozen;
    }

    // setTicksFrozen
    public void m_146917_(int ticks) {
        ticksFrozen = ticks;
    }

    // getTicksRequiredToFreeze
    public int m_146891_() {
        return 140;
    }

    // ---- riding ----

    // isPassenger
    public boolean m_20159_() {
        return vehicle != null;
    }

    // stopRiding
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // ---- drops ----

    // spawnAtLocation(ItemLike)
    public ItemEntity m_19998_(ItemLike item) {
        return m_5552_(new ItemStack(item), 0.0F);
    }

    // spawnAtLocation(ItemStack)
    public ItemEntity m_19983_(ItemStack stack) {
        return m_5552_(stack, 0.0F);
    }

    // spawnAtLocation(ItemStack, offsetY)
    public ItemEntity m_5552_(ItemStack stack, float offsetY) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + offsetY, z, stack);
        item.m_32010_(10);
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    // Forge: while a collection is set, dropped items go into it instead of the level.
    public java.util.Collection<ItemEntity> captureDrops() {
        return capturedDrops;
    }

    public java.util.Collection<ItemEntity> captureDrops(java.util.Collection<ItemEntity> drops) {
        java.util.Collection<ItemEntity> old = capturedDrops;
        capturedDrops = drops;
        return old;
    }

    // ---- saving ----

    // saveWithoutId
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(x));
        pos.add(DoubleTag.m_128500_(y));
        pos.add(DoubleTag.m_128500_(z));
        tag.m_128365_("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82479_));
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82480_));
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            // The name is saved as plain text and read back as a literal, so styling and
            // translation are lost; Minecraft stores it as JSON text.
            tag.m_128359_("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        if (silent) {
            tag.m_128379_("Silent", true);
        }
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (glowing) {
            tag.m_128379_("Glowing", true);
        }
        if (ticksFrozen > 0) {
            tag.m_128405_("TicksFrozen", ticksFrozen);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(net.minecraft.nbt.StringTag.m_129297_(t));
            }
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    // load
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) {
            m_6027_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        ListTag motion = tag.m_128437_("Motion", 6);
        if (motion.size() == 3) {
            // Motion loads as saved; Minecraft zeroes any component whose size exceeds 10, so a
            // saved 12.0 loads as 0 there.
            m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        }
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (rotation.size() == 2) {
            m_146922_(rotation.m_128775_(0));
            m_146926_(rotation.m_128775_(1));
            f_19859_ = yRot;
            f_19860_ = xRot;
        }
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128425_("CustomName", 8)) {
            customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        tags.clear();
        ListTag list = tag.m_128437_("Tags", 8);
        for (int i = 0; i < list.size(); i++) {
            tags.add(list.m_128778_(i));
        }
        if (tag.m_128425_("ForgeData", 10)) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
