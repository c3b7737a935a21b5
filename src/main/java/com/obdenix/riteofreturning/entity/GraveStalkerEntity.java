/*
 * A spider-based stalker mob that, on the server, locks onto the nearest living player, villager
 * or golem in a box reaching 42 blocks sideways and 12 vertically. It then either charges the
 * target or creeps toward it, depending on distance and on whether a player is looking at it. A
 * locked target, held by UUID, is chased until it dies, vanishes or gets more than 40 blocks away,
 * after which the search runs again. With nothing to chase, it rests and then walks to a high
 * perch found by random sampling. The lock, rest counter and perch are saved to NBT and loaded
 * back.
 */
package com.obdenix.riteofreturning.entity;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GraveStalkerEntity extends SpiderStalkerEntity {
    /**
     * Players closer than this trigger the charge; after that the lock holds at any distance until
     * the reset rules clear it.
     */
    private static final double AMBUSH_DISTANCE = 5.0;
    /**
     * The UUID lookup searches 4 blocks beyond this, so a target just past the limit is still
     * found and then rejected by the distance test.
     */
    private static final double RESET_DISTANCE = 40.0;
    /**
     * 900 idle calls between perch trips, counted down only while there is no target and no
     * pending destination.
     */
    private static final int WANDER_REST_TICKS = 20 * 45;

    /**
     * Null means there is no lock, so the nearest-target search runs again on each call.
     */
    private UUID ambushTargetUUID;

    private int wanderRestTicks = WANDER_REST_TICKS;
    private double wanderX;
    private double wanderY;
    private double wanderZ;
    /**
     * Guards the three coordinates above; when false, their values are ignored.
     */
    private boolean hasWanderDestination;

    public GraveStalkerEntity(EntityType<? extends Spider> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 8;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.18D, true));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    @Override
    public double getReferenceSpiderScale() {
        return super.getReferenceSpiderScale();
    }

    public static AttributeSupplier.Builder m_33815_() {
        return SpiderStalkerEntity.createAttributes(
                100.0D,
                0.31D,
                10.0D,
                2.5D,
                42.0D
        );
    }

    /**
     * Spawn type, reason and random source are ignored; placement depends only on the inherited
     * solid-floor test.
     */
    public static boolean canSpawn(EntityType<GraveStalkerEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {
        // Use the shared solid-floor check.
        return hasSolidSpawnFloor(level, pos);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // All targeting, wandering and visibility logic is server-only; the client runs just the
        // inherited update.
        if (this.m_9236_().f_46443_) return;

        LivingEntity target = this.getAmbushTarget();
        // The lock is dropped when the entity can't be found, has died or is over 40 blocks away;
        // the fallback is the closest valid entity, or null.
        if (target == null || !target.m_6084_() || this.m_20270_(target) > RESET_DISTANCE) {
            this.ambushTargetUUID = null;
            target = this.findPriorityTarget().orElse(null);
        }

        if (target != null && target.m_6084_()) {
            // The rest countdown isn't reset here, so once a chase ends, the wandering code
            // finishes the remaining countdown before choosing a perch.
            this.hasWanderDestination = false;
            this.tickStalkerTarget(target);
        } else {
            this.m_6710_(null);
            this.tickPerchWander();
        }

        // Runs after the movement decisions, so the stillness test sees this call's navigation
        // state.
        this.tickStillInvisibility();
    }

    private Optional<LivingEntity> findPriorityTarget() {
        AABB search = this.m_20191_().m_82377_(42.0D, 12.0D, 42.0D);
        List<LivingEntity> entities = this.m_9236_().m_6443_(LivingEntity.class, search, this::isGraveTarget);
        return entities.stream()
                .min(Comparator.comparingDouble(this::m_20280_));
    }

    private boolean isGraveTarget(LivingEntity entity) {
        return entity != null
                && entity.m_6084_()
                && entity != this
                && (entity instanceof Player
                || entity instanceof Villager
                || entity instanceof AbstractGolem);
    }

    /**
     * Returns null when there is no lock, or when the locked entity is dead or outside the search
     * box.
     */
    private LivingEntity getAmbushTarget() {
        if (this.ambushTargetUUID == null) {
            return null;
        }
        List<LivingEntity> entities = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(RESET_DISTANCE + 4.0D),
                LivingEntity::m_6084_
        );
        for (LivingEntity entity : entities) {
            if (this.ambushTargetUUID.equals(entity.m_20148_())) {
                return entity;
            }
        }
        return null;
    }

    private void tickStalkerTarget(LivingEntity target) {
        double distance = this.m_20270_(target);
        // A player who once came within 5 blocks stays locked, so the charge continues after they
        // back off, up to the 40-block reset.
        boolean lockedAmbush = this.ambushTargetUUID != null && this.ambushTargetUUID.equals(target.m_20148_());

        if (target instanceof Player player) {
            // For example, an unlocked player 8 blocks away gets no target set: if they are
            // looking, the mob halts and stares, otherwise it creeps at 0.62. At 5 blocks it locks
            // on and charges at 1.22.
            if (lockedAmbush || distance <= AMBUSH_DISTANCE) {
                this.ambushTargetUUID = player.m_20148_();
                this.m_6710_(player);
                this.m_21573_().m_5624_(player, 1.22D);
            } else {
                this.m_6710_(null);
                if (isPlayerLookingAt(player, this)) {
                    this.m_21573_().m_26573_();
                    this.m_21563_().m_24960_(player, 30.0F, 30.0F);
                } else {
                    this.m_21573_().m_5624_(player, 0.62D);
                }
            }
        } else {
            // Villagers and golems are locked onto and chased at once, with no stalking phase.
            this.ambushTargetUUID = target.m_20148_();
            this.m_6710_(target);
            this.m_21573_().m_5624_(target, 1.14D);
        }
    }

    private void tickStillInvisibility() {
        // A light value of 6 or lower at its block position counts as dark.
        boolean dark = this.m_9236_().m_45524_(this.m_20183_(), 0) <= 6;
        // 0.0009 is 0.03 squared, and only horizontal motion is measured, so vertical movement
        // doesn't break stillness.
        boolean standingStill = this.m_21573_().m_26571_() && this.m_20184_().m_165925_() < 0.0009D;
        // Recomputed on every call, so moving or stepping into light clears invisibility at once.
        this.m_6842_(dark && standingStill);
    }

    private void tickPerchWander() {
        // The test uses squared distance, so a trip ends within 2 blocks of the perch; until then
        // the move order is reissued on each call.
        if (this.hasWanderDestination && this.m_20275_(wanderX, wanderY, wanderZ) > 4.0D) {
            this.m_21573_().m_26519_(wanderX, wanderY, wanderZ, 0.72D);
            return;
        }

        this.hasWanderDestination = false;
        this.m_21573_().m_26573_();
        if (this.wanderRestTicks > 0) {
            this.wanderRestTicks--;
            return;
        }

        Vec3 destination = this.findPerchDestination();
        this.wanderX = destination.f_82479_;
        this.wanderY = destination.f_82480_;
        this.wanderZ = destination.f_82481_;
        this.hasWanderDestination = true;
        // Reset at departure, so the countdown starts again in full once the mob arrives.
        this.wanderRestTicks = WANDER_REST_TICKS;
        this.m_21573_().m_26519_(this.wanderX, this.wanderY, this.wanderZ, 0.72D);
    }

    private Vec3 findPerchDestination() {
        Vec3 best = this.m_20182_();
        double bestScore = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < 18; i++) {
            // Each of the 18 candidates lies 15 to 30 blocks away in a random direction.
            double distance = 15.0D + this.f_19796_.m_188500_() * 15.0D;
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            int x = this.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = this.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos base = new BlockPos(x, this.m_20183_().m_123342_(), z);
            // Snaps the candidate to the top of the motion-blocking heightmap, so perches are
            // surface positions.
            BlockPos standPos = this.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING, base);
            if (!this.canStandAt(standPos)) {
                continue;
            }
            double heightScore = Math.max(0.0D, standPos.m_123342_() - this.m_20183_().m_123342_());
            // Height gain is tripled and the random part stays below 1, so any higher spot beats
            // every level or lower one. For example, 2 blocks up scores 6 plus noise, which always
            // beats a 1-block gain (under 4).
            double score = heightScore * 3.0D + this.f_19796_.m_188500_();
            if (score > bestScore) {
                bestScore = score;
                best = new Vec3(standPos.m_123341_() + 0.5D, standPos.m_123342_(), standPos.m_123343_() + 0.5D);
            }
        }

        // If no candidate passes the stand test, a random point at the current height is used
        // without checking it.
        if (bestScore == Double.NEGATIVE_INFINITY) {
            double distance = 15.0D + this.f_19796_.m_188500_() * 15.0D;
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            best = this.m_20182_().m_82520_(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
        }
        return best;
    }

    private boolean canStandAt(BlockPos pos) {
        // Needs a sturdy top face below, and air at both the spot and the block above it.
        return this.m_9236_().m_8055_(pos.m_7495_()).m_60783_(this.m_9236_(), pos.m_7495_(), Direction.UP)
                && this.m_9236_().m_8055_(pos).m_60795_()
                && this.m_9236_().m_8055_(pos.m_7494_()).m_60795_();
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Both this restriction to players, villagers and golems and the inherited check must
        // pass.
        return this.isGraveTarget(target) && super.m_6779_(target);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The key is written only while a lock exists, and loading treats its absence as no lock.
        if (this.ambushTargetUUID != null) {
            tag.m_128362_("GraveAmbushTarget", this.ambushTargetUUID);
        }
        tag.m_128405_("GraveWanderRestTicks", this.wanderRestTicks);
        tag.m_128379_("GraveHasWanderDestination", this.hasWanderDestination);
        tag.m_128347_("GraveWanderX", this.wanderX);
        tag.m_128347_("GraveWanderY", this.wanderY);
        tag.m_128347_("GraveWanderZ", this.wanderZ);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.ambushTargetUUID = tag.m_128403_("GraveAmbushTarget") ? tag.m_128342_("GraveAmbushTarget") : null;
        // A missing rest count falls back to the full 900; a missing flag reads as false, so
        // zeroed coordinates are ignored.
        this.wanderRestTicks = tag.m_128441_("GraveWanderRestTicks") ? tag.m_128451_("GraveWanderRestTicks") : WANDER_REST_TICKS;
        this.hasWanderDestination = tag.m_128471_("GraveHasWanderDestination");
        this.wanderX = tag.m_128459_("GraveWanderX");
        this.wanderY = tag.m_128459_("GraveWanderY");
        this.wanderZ = tag.m_128459_("GraveWanderZ");
    }
}
