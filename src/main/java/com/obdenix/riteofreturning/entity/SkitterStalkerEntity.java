/*
 * Runs a spider-derived mob in one of three roles: a wild creature that shies away from players, a
 * pet bound to a crown item, and a worker bound to a spider hive block. Each server tick the
 * living-tick override counts down its timers and then hands control to the hive routine when a
 * hive is bound, otherwise to the tamed or wild routine. A hive worker reads its task and filter
 * from the hive block entity by its index, and holds gathered and carried items in its own fields
 * until it walks back and delivers them. Binding to a crown and binding to a hive each clear the
 * other, and all of this state is written to and read back from the entity's saved tag.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.blockentity.SpiderHiveBlockEntity;
import com.obdenix.riteofreturning.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;

public class SkitterStalkerEntity extends SpiderStalkerEntity {

    /**
     * Horizontal radius around the hive, compared squared (4900) against column distance. A full
     * crop scan walks a 141 by 141 square, keeps about 15,400 columns inside the circle and reads
     * up to 17 heights in each, so roughly 260,000 block lookups per scan.
     */
    private static final int HIVE_WORK_RADIUS = 70;
    private static final int HIVE_BREED_RADIUS = 50;
    /**
     * Reach to a target block centre, compared squared, so a block counts as in reach up to 25
     * squared distance.
     */
    private static final int TENTACLE_REACH = 5;
    private static final int HIVE_IDLE_RADIUS = 25;
    private static final int GATHER_ARM_COUNT = 3;
    /**
     * Gathered count that triggers a trip home; collectGatherDrop also caps gatheredStack at this
     * size.
     */
    private static final int GATHER_RETURN_COUNT = 5;
    /**
     * Farm and breed hand-in thresholds; they are totals over gatheredStack plus every carried
     * slot, not per slot.
     */
    private static final int FARM_RETURN_COUNT = 35;
    private static final int BREED_RETURN_COUNT = 15;
    /**
     * 6000 ticks before the same two animals may be paired again.
     */
    private static final int BREED_PAIR_COOLDOWN_TICKS = 20 * 300;
    /**
     * 900 ticks between bone-meal rounds in the farm task.
     */
    private static final int FARM_BONEMEAL_INTERVAL = 20 * 45;
    /**
     * One slot per item of the breed threshold, so 15 slots, each allowed up to 250 items.
     */
    private static final int CARRIED_SLOT_COUNT = BREED_RETURN_COUNT;

    private static final double SKITTER_FOLLOW_SPEED = 0.84D;
    private static final double SKITTER_WANDER_SPEED = 0.52D;
    private static final double SKITTER_FLEE_SPEED = 0.90D;
    private static final double HIVE_IDLE_SPEED = 0.68D;
    private static final double HIVE_WORK_SPEED = 0.92D;
    private static final double HIVE_RETURN_SPEED = 0.98D;
    private static final double HIVE_DEFEND_SPEED = 1.12D;
    private static final double HIVE_RUSH_SPEED = 1.52D;
    private static final int HIVE_HOSTILE_AGGRO_RADIUS = 28;
    /**
     * Hostile pull runs once per 10 ticks, offset per worker by hiveIndex * 3 so workers of one
     * hive spread the area query over different ticks.
     */
    private static final int HIVE_HOSTILE_AGGRO_INTERVAL = 10;
    /**
     * Each tentacle chain holds GATHER_CHAIN_SEGMENTS + 1 points, so 9 points and 8 segments.
     */
    private static final int GATHER_CHAIN_SEGMENTS = 8;

    /**
     * Non-null means tamed; it is matched against the id stored on the crown a player wears.
     */
    private UUID crownUUID;
    private int invisibleTicks = 0;
    private int fleeTicks = 0;
    private int behaviorModeCooldownTicks = 0;
    private boolean stayMode = false;
    private boolean wanderMode = false;
    private double stayX;
    private double stayY;
    private double stayZ;
    private double wanderX;
    private double wanderY;
    private double wanderZ;

    private boolean hiveWorker = false;
    private BlockPos hivePos;
    /**
     * Slot of this worker in its hive, used to read the task and filter; index 0 is forced to
     * defend at night.
     */
    private int hiveIndex;
    private int workerCooldown = 0;
    private int doorCooldown = 0;
    private int closeDoorTicks = 0;
    /**
     * Single remembered door; opening a new door replaces it, so only the latest door gets shut
     * again.
     */
    private BlockPos lastOpenedDoor;
    /**
     * Per-arm gather state indexed 0..2: target block, ticks spent on it, and the tentacle points
     * drawn for it.
     */
    private final BlockPos[] gatherTargets = new BlockPos[GATHER_ARM_COUNT];
    private final int[] gatherProgress = new int[GATHER_ARM_COUNT];
    private final Vec3[][] gatherChains =
            new Vec3[GATHER_ARM_COUNT][GATHER_CHAIN_SEGMENTS + 1];
    /**
     * Slot limit raised to 250, above a normal stack size, which is why saveCarriedItems stores
     * counts in a separate field.
     */
    private final ItemStackHandler carriedItems = new ItemStackHandler(CARRIED_SLOT_COUNT) {
        @Override
        public int getSlotLimit(int slot) {
            return 250;
        }
    };
    /**
     * Blocks broken by the gather task, always kept as a single item type of at most
     * GATHER_RETURN_COUNT.
     */
    private ItemStack gatheredStack = ItemStack.f_41583_;
    private int farmBoneMealCooldown = FARM_BONEMEAL_INTERVAL;
    /**
     * Key is the ordered UUID pair from breedPairKey; value is the game time until which that pair
     * is skipped.
     */
    private final Map<String, Long> breedPairCooldowns = new HashMap<>();

    public SkitterStalkerEntity(EntityType<? extends Spider> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /**
     * Swaps in a plain ground navigator; the climber check is needed because WallClimberNavigation
     * is itself a GroundPathNavigation, so the first test alone would keep it. The current path is
     * stopped before the navigator is replaced.
     */
    private void useHiveGroundNavigation() {
        if (!(this.f_21344_ instanceof GroundPathNavigation) || this.f_21344_ instanceof WallClimberNavigation) {
            this.f_21344_.m_26573_();
            this.f_21344_ = new GroundPathNavigation(this, this.m_9236_());
        }
    }

    /**
     * Restores wall-climbing navigation for wild and tamed use, again stopping any current path
     * first.
     */
    private void useSpiderNavigation() {
        if (!(this.f_21344_ instanceof WallClimberNavigation)) {
            this.f_21344_.m_26573_();
            this.f_21344_ = new WallClimberNavigation(this, this.m_9236_());
        }
    }

    /**
     * Hive workers report false here regardless of the spider base, matching their switch to
     * ground navigation.
     */
    @Override
    public boolean m_6147_() {
        return !isHiveWorker() && super.m_6147_();
    }

    /**
     * Replaces the parent's goals with only floating and looking goals; all movement and targeting
     * come from the tick routines below.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    public double getReferenceSpiderScale() {
        return super.getReferenceSpiderScale();
    }

    /**
     * Hive workers use the cloak only while their task resolves to DEFEND, which includes worker 0
     * at night; wild and tamed ones use it whenever asked.
     */
    @Override
    public boolean shouldUseReferenceCloak() {
        if (isHiveWorker()) {
            return getHiveTask() == SpiderHiveTask.DEFEND;
        }
        return true;
    }

    public static AttributeSupplier.Builder m_33815_() {
        return createAttributes(40.0D, 0.24D, 8.0D, 1.5D, 24.0D);
    }

    /**
     * Spawn needs a sturdy top face on the block below and air at the spawn position and the block
     * above it.
     */
    public static boolean canSpawn(EntityType<SkitterStalkerEntity> type, ServerLevelAccessor level,
                                   MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP)
                && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_();
    }

    public boolean isTamed() {
        return crownUUID != null;
    }

    /**
     * Ownership is decided by the player wearing a crown with the same id, not by any stored
     * player reference.
     */
    public boolean isOwnedBy(Player player) {
        return crownUUID != null && SpiderPalPocketHelper.isWearingCrownId(player, crownUUID);
    }

    /**
     * Scans every player in the level, so its cost grows with the player count.
     */
    public boolean isOwnedByAnyPlayer() {
        if (crownUUID == null) return false;
        for (Player player : this.m_9236_().m_6907_()) {
            if (isOwnedBy(player)) return true;
        }
        return false;
    }

    public boolean isBoundToCrown(UUID crownId) {
        return crownId != null && crownId.equals(crownUUID);
    }

    /**
     * Binding to a crown ends hive work: hiveWorker is cleared (hivePos is kept but isHiveWorker
     * then fails), climbing navigation returns, the target is cleared, health is set to its
     * maximum, visibility is restored and the mode resets to follow.
     */
    public void setCrownId(UUID crownId) {
        this.crownUUID = crownId;
        this.hiveWorker = false;
        useSpiderNavigation();
        this.m_6710_(null);
        this.m_21153_(this.m_21233_());
        this.m_6842_(false);
        setFollowMode();
    }

    /**
     * Does nothing unless the stack passes the crown check; otherwise marks the crown, binds this
     * entity to the crown's id and tries to award the advancement.
     */
    public void setOwner(Player player, ItemStack crownItem) {
        if (!SpiderPalPocketHelper.isSpiderCrown(crownItem)) return;

        SpiderPalPocketHelper.setBound(crownItem, true);
        SpiderPalPocketHelper.setSkitterCrown(crownItem, true);
        setCrownId(SpiderPalPocketHelper.getOrCreateCrownId(crownItem));
        awardTamingAdvancement(player);
    }

    /**
     * Both the flag and a position are required; tickHiveWorkerBehavior clears the flag when the
     * hive block is gone.
     */
    public boolean isHiveWorker() {
        return hiveWorker && hivePos != null;
    }

    public boolean isHiveWorkerFor(BlockPos pos, int index) {
        return isHiveWorker() && hiveIndex == index && hivePos.equals(pos);
    }

    /**
     * sameWorker is read before any field changes so that re-registering the same hive and index
     * keeps the carried items, gather targets and bone-meal timer; a new hive or index wipes them.
     * The crown binding is dropped either way.
     */
    public void setHiveWorker(BlockPos pos, int index) {
        boolean sameWorker = isHiveWorkerFor(pos, index);
        this.hiveWorker = true;
        this.hivePos = pos.m_7949_();
        this.hiveIndex = index;
        this.crownUUID = null;
        useHiveGroundNavigation();
        this.stayMode = false;
        this.wanderMode = false;
        this.m_6710_(null);
        this.m_6842_(false);
        if (!sameWorker) {
            clearGatherTargets();
            gatheredStack = ItemStack.f_41583_;
            clearCarriedItems();
            farmBoneMealCooldown = FARM_BONEMEAL_INTERVAL;
        }
    }

    /**
     * Falls back to IDLE when no hive block entity is found. Worker 0 of an existing hive
     * overrides its assigned task with DEFEND while the level reports night.
     */
    public SpiderHiveTask getHiveTask() {
        SpiderHiveBlockEntity hive = getHive();
        SpiderHiveTask assignedTask = hive != null ? hive.getTask(hiveIndex) : SpiderHiveTask.IDLE;
        // The first worker of a hive always guards it at night
        if (hive != null && hiveIndex == 0 && this.m_9236_().m_46462_()) return SpiderHiveTask.DEFEND;
        return assignedTask;
    }

    /**
     * Returns the empty stack when the hive is missing, which tickHiveGather treats as having
     * nothing to gather.
     */
    private ItemStack getHiveFilter() {
        SpiderHiveBlockEntity hive = getHive();
        return hive != null ? hive.getFilter(hiveIndex) : ItemStack.f_41583_;
    }

    /**
     * Null when not a hive worker or when the block entity at hivePos is absent or of another
     * type.
     */
    private SpiderHiveBlockEntity getHive() {
        if (!isHiveWorker()) return null;
        return this.m_9236_().m_7702_(hivePos) instanceof SpiderHiveBlockEntity hive ? hive : null;
    }

    /**
     * Only server players can receive it; if the advancement is not found nothing is awarded and
     * no error is raised.
     */
    private void awardTamingAdvancement(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            Advancement advancement = serverPlayer.m_20194_().m_129889_().m_136041_(
                    new ResourceLocation("riteofreturning", "poisoness_friends_forever")
            );
            if (advancement != null) {
                serverPlayer.m_8960_().m_135988_(advancement, "tamed_spider_pal");
            }
        }
    }

    public void setFollowMode() {
        this.stayMode = false;
        this.wanderMode = false;
    }

    /**
     * Cycles follow, wander, stay and back to follow; the returned word is what the interaction
     * handler sends to the player.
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
     * Stay and wander both anchor on the current position and stop the current path so the old
     * destination is dropped.
     */
    private void activateStayMode() {
        stayMode = true;
        wanderMode = false;
        stayX = m_20185_();
        stayY = m_20186_();
        stayZ = m_20189_();
        this.m_21573_().m_26573_();
    }

    private void activateWanderMode() {
        stayMode = false;
        wanderMode = true;
        wanderX = m_20185_();
        wanderY = m_20186_();
        wanderZ = m_20189_();
        this.m_21573_().m_26573_();
    }

    /**
     * The client side returns right after super; everything below runs on the server only.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_) return;

        // The target is cleared every tick, so a target lasts only while the defend routine sets
        // it again within the same tick.
        m_6710_(null);

        if (behaviorModeCooldownTicks > 0) behaviorModeCooldownTicks--;
        if (doorCooldown > 0) doorCooldown--;
        tickDoorClose();

        // Invisibility is driven purely by this counter each tick; the flee in the wild routine
        // sets it to 100, so the creature stays hidden for 5 seconds.
        if (invisibleTicks > 0) {
            invisibleTicks--;
            this.m_6842_(true);
        } else {
            this.m_6842_(false);
        }

        if (fleeTicks > 0) {
            fleeTicks--;
        }

        // Hive work takes over completely, skipping the tamed and wild routines.
        if (isHiveWorker()) {
            tickHiveWorkerBehavior();
            return;
        }

        if (!isTamed()) {
            tickWildSkittishBehavior();
        } else {
            tickTamedBehavior();
        }
    }

    /**
     * With no living crown wearer found the tamed creature behaves like a wild one.
     */
    private void tickTamedBehavior() {
        Player owner = findCrownWearer();
        if (owner == null || !owner.m_6084_()) {
            tickWildSkittishBehavior();
            return;
        }

        // In follow mode, more than 30 blocks from the owner (900 squared) it marks the crown as
        // holding it, tells the owner and removes itself; stay and wander modes skip this check.
        if (!stayMode && !wanderMode && this.m_20280_(owner) > 30 * 30) {
            SpiderPalPocketHelper.setInCrown(owner, true);
            SpiderPalPocketHelper.sendMessage(owner, "Your Skitter Stalker returns to its crown");
            this.m_146870_();
            return;
        }

        // Stay mode walks back to the anchor once more than 1.5 blocks away and otherwise stops in
        // place.
        if (stayMode) {
            Vec3 stay = new Vec3(stayX, stayY, stayZ);
            if (this.m_20182_().m_82557_(stay) > 1.5D * 1.5D) {
                this.m_21573_().m_26519_(stayX, stayY, stayZ, SKITTER_WANDER_SPEED);
            } else {
                this.m_21573_().m_26573_();
            }
            return;
        }

        // Wander mode only steps in beyond 40 blocks from the anchor and issues no new path inside
        // that range.
        if (wanderMode) {
            if (this.m_20182_().m_82557_(new Vec3(wanderX, wanderY, wanderZ)) > 40.0D * 40.0D) {
                this.m_21573_().m_26519_(wanderX, wanderY, wanderZ, SKITTER_WANDER_SPEED);
            }
            return;
        }

        // Follows once the owner is more than 5 blocks away and stops inside that range.
        if (this.m_20280_(owner) > 5 * 5) {
            this.m_21573_().m_5624_(owner, SKITTER_FOLLOW_SPEED);
        } else {
            this.m_21573_().m_26573_();
        }
    }

    /**
     * Returns the first player found wearing the matching crown, or null.
     */
    private Player findCrownWearer() {
        if (crownUUID == null) return null;
        for (Player player : this.m_9236_().m_6907_()) {
            if (SpiderPalPocketHelper.isWearingCrownId(player, crownUUID)) return player;
        }
        return null;
    }

    /**
     * Picks the nearest living player by squared distance; with none, or with the nearest more
     * than 32 blocks away, it only wanders a little.
     */
    private void tickWildSkittishBehavior() {
        Player player = null;
        double best = Double.MAX_VALUE;
        for (Player candidate : this.m_9236_().m_6907_()) {
            if (!candidate.m_6084_()) continue;
            double distanceSqr = this.m_20280_(candidate);
            if (distanceSqr < best) {
                best = distanceSqr;
                player = candidate;
            }
        }

        if (player == null) {
            tickSmallWander();
            return;
        }

        double distance = this.m_20270_(player);
        if (distance > 32.0D) {
            tickSmallWander();
            return;
        }

        // At 5 blocks or closer, and only when no flee is still counting down, it turns invisible
        // for 100 ticks, blocks a new burst for 60 ticks and runs 10 to 50 blocks away.
        if (distance <= 5.0D && fleeTicks <= 0) {
            invisibleTicks = 100;
            fleeTicks = 60;
            fleeAwayFrom(player, 10.0D + this.f_19796_.m_188500_() * 40.0D, SKITTER_FLEE_SPEED);
            return;
        }

        // A watching player makes it freeze and stare back; an unwatched one within range sends it
        // 10 to 22 blocks away without going invisible.
        if (isPlayerLookingAt(player, this)) {
            this.m_21573_().m_26573_();
            this.m_21563_().m_24960_(player, 30.0F, 30.0F);
        } else {
            fleeAwayFrom(player, 10.0D + this.f_19796_.m_188500_() * 12.0D, SKITTER_FLEE_SPEED);
        }
    }

    /**
     * Fires on about 1 tick in 120; the target is 4 to 12 blocks away in a random direction,
     * raised to the top motion-blocking block of that column.
     */
    private void tickSmallWander() {
        if (this.f_19796_.m_188503_(120) != 0) return;
        double distance = 4.0D + this.f_19796_.m_188500_() * 8.0D;
        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        Vec3 target = this.m_20182_()
                .m_82520_(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
        BlockPos ground = this.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(target));
        this.m_21573_().m_26519_(ground.m_123341_() + 0.5D, ground.m_123342_(), ground.m_123343_() + 0.5D, SKITTER_WANDER_SPEED);
    }

    /**
     * Runs straight away from the player; when both stand at almost the same spot a random
     * horizontal direction is used, since normalising a near-zero vector would give no direction.
     * The target is placed on the top motion-blocking block of its column.
     */
    private void fleeAwayFrom(Player player, double distance, double speed) {
        Vec3 away = this.m_20182_().m_82546_(player.m_20182_());
        if (away.m_82556_() < 0.001D) {
            away = new Vec3(this.f_19796_.m_188500_() - 0.5D, 0.0D, this.f_19796_.m_188500_() - 0.5D);
        }
        Vec3 target = this.m_20182_().m_82549_(away.m_82541_().m_82490_(distance));
        BlockPos ground = this.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(target));
        this.m_21573_().m_26519_(ground.m_123341_() + 0.5D, ground.m_123342_(), ground.m_123343_() + 0.5D, speed);
    }

    /**
     * When the level is not a server level or the hive block is gone the worker flag is dropped;
     * navigation stays ground-based until something rebinds it.
     */
    private void tickHiveWorkerBehavior() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || hivePos == null
                || !serverLevel.m_8055_(hivePos).m_60713_(ModBlocks.SPIDER_HIVE.get())) {
            hiveWorker = false;
            return;
        }

        // Door opening and hostile pulling run before any task, on every task including defend.
        openNearbyDoors(serverLevel);
        attractNearbyHostiles(serverLevel);

        SpiderHiveTask task = getHiveTask();
        boolean night = serverLevel.m_46462_();
        // Both cooldowns count down here once per tick, before the task code reads them.
        if (workerCooldown > 0) workerCooldown--;
        if (farmBoneMealCooldown > 0) farmBoneMealCooldown--;

        // At night every task except DEFEND hands in whatever it holds (a threshold of 1 item) and
        // otherwise heads home, so no work happens at night.
        if (night && task != SpiderHiveTask.DEFEND) {
            if (!deliverGatheredToHiveStorage(serverLevel, 1) && !deliverCarriedToHiveStorage(serverLevel, 1)) {
                returnToHive(HIVE_RETURN_SPEED);
            }
            return;
        }

        switch (task) {
            case GATHER -> tickHiveGather(serverLevel);
            case FARM -> tickHiveFarm(serverLevel);
            case BREED -> tickHiveBreed(serverLevel);
            case DEFEND -> tickHiveDefend(serverLevel, night);
            default -> tickHiveIdle(serverLevel);
        }
    }

    /**
     * Draws nearby hostile monsters onto this worker, checked over a box 28 blocks out
     * horizontally and 12 vertically.
     */
    private void attractNearbyHostiles(ServerLevel serverLevel) {
        if ((this.f_19797_ + hiveIndex * 3) % HIVE_HOSTILE_AGGRO_INTERVAL != 0) return;

        AABB area = this.m_20191_().m_82377_(HIVE_HOSTILE_AGGRO_RADIUS, 12.0D,
                HIVE_HOSTILE_AGGRO_RADIUS);
        List<Monster> monsters = serverLevel.m_6443_(Monster.class, area, this::isHostileToHiveSkitter);
        for (Monster monster : monsters) {
            LivingEntity currentTarget = monster.m_5448_();
            // A monster already chasing a living hive worker is left alone so workers do not steal
            // each other's attackers.
            if (currentTarget instanceof SkitterStalkerEntity skitter && skitter.isHiveWorker() && skitter.m_6084_()) {
                continue;
            }

            // Distances are squared, so the 16 margin is in squared blocks. Example: this worker 5
            // blocks away gives 25 + 16 = 41; a current target 6 blocks away (36) is kept, one 7
            // blocks away (49) is dropped for this worker.
            double skitterDistance = monster.m_20280_(this);
            boolean shouldRetarget = currentTarget == null
                    || !currentTarget.m_6084_()
                    || skitterDistance + 16.0D < monster.m_20280_(currentTarget);
            if (shouldRetarget) {
                monster.m_6710_(this);
            }
        }
    }

    /**
     * Rejects dead monsters, other skitters and the friendly-summon variants, then requires that
     * the monster is not allied and that its own attack check accepts this worker.
     */
    private boolean isHostileToHiveSkitter(Monster monster) {
        if (monster == null || !monster.m_6084_() || monster == this || monster instanceof SkitterStalkerEntity) return false;
        if (monster instanceof DeathVexEntity deathVex && deathVex.isFriendlySummon()) return false;
        if (monster instanceof ShadowEntity shadow && shadow.isFriendlySummon()) return false;
        return !monster.m_7307_(this) && monster.m_6779_(this);
    }

    /**
     * Idle keeps within 25 blocks of the hive centre; a new roam point is picked when the path is
     * done or the randomised 60 to 159 tick cooldown expires.
     */
    private void tickHiveIdle(ServerLevel serverLevel) {
        if (this.m_20238_(Vec3.m_82512_(hivePos)) > 25.0D * 25.0D) {
            returnToHive(HIVE_RETURN_SPEED);
            return;
        }
        if (this.m_21573_().m_26571_() || workerCooldown <= 0) {
            roamAroundHive(serverLevel, HIVE_IDLE_SPEED, HIVE_IDLE_RADIUS);
            workerCooldown = 60 + this.f_19796_.m_188503_(100);
        }
    }

    /**
     * The 3.0 limit is a squared distance, so it stops within about 1.7 blocks of the hive column
     * centre.
     */
    private void returnToHive(double speed) {
        if (hivePos == null) return;
        if (this.m_20275_(hivePos.m_123341_() + 0.5D, hivePos.m_123342_(), hivePos.m_123343_() + 0.5D) > 3.0D) {
            this.m_21573_().m_26519_(hivePos.m_123341_() + 0.5D, hivePos.m_123342_(), hivePos.m_123343_() + 0.5D, speed);
        } else {
            this.m_21573_().m_26573_();
        }
    }

    /**
     * Order of work: hand in at 35 carried items, then bone meal when its timer allows, then
     * harvest the nearest mature crop.
     */
    private void tickHiveFarm(ServerLevel serverLevel) {
        if (deliverCarriedToHiveStorage(serverLevel, FARM_RETURN_COUNT)) return;

        // A successful bone-meal round resets the 900-tick timer; a failed one leaves it at zero
        // so the round is retried on later ticks.
        if (farmBoneMealCooldown <= 0 && tryBonemealCrops(serverLevel)) {
            farmBoneMealCooldown = FARM_BONEMEAL_INTERVAL;
            workerCooldown = 20;
            return;
        }

        if (workerCooldown > 0) return;
        // No mature crop within the hive radius means a 40-tick pause and idle wandering.
        BlockPos cropPos = findMatureCrop(serverLevel);
        if (cropPos == null) {
            workerCooldown = 40;
            tickHiveIdle(serverLevel);
            return;
        }

        // Out of reach it walks toward the crop and rechecks 10 ticks later.
        if (this.m_20238_(Vec3.m_82512_(cropPos)) > TENTACLE_REACH * TENTACLE_REACH) {
            this.m_21573_().m_26519_(cropPos.m_123341_() + 0.5D, cropPos.m_123342_(), cropPos.m_123343_() + 0.5D, HIVE_WORK_SPEED);
            workerCooldown = 10;
            return;
        }

        this.m_21573_().m_26573_();
        BlockState state = serverLevel.m_8055_(cropPos);
        // The state is rechecked because the crop may have changed since the scan; drops are
        // computed with this entity as breaker before the block is set back to age 0.
        if (state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state)) {
            drawCurvedGatherTentacle(serverLevel, 0, cropPos, 8, 10);
            List<ItemStack> drops = Block.m_49874_(state, serverLevel, cropPos, serverLevel.m_7702_(cropPos), this, ItemStack.f_41583_);
            serverLevel.m_7731_(cropPos, crop.m_52289_(0), 3);
            // Drops fill the carried slots up to 35 in total; whatever does not fit goes straight
            // into the hive storage, or onto the ground without a hive.
            for (ItemStack drop : drops) {
                moveIntoCarriedItems(drop, FARM_RETURN_COUNT);
                if (!drop.m_41619_()) storeOrDrop(serverLevel, drop);
            }
            workerCooldown = 24;
        }
    }

    /**
     * Returns true only after acting on crops within reach; otherwise it starts walking to the
     * nearest growable crop and returns false so the caller keeps the timer at zero.
     */
    private boolean tryBonemealCrops(ServerLevel serverLevel) {
        List<BlockPos> close = findGrowableCrops(serverLevel, GATHER_ARM_COUNT, TENTACLE_REACH);
        if (close.isEmpty()) {
            BlockPos destination = findNearestGrowableCrop(serverLevel);
            if (destination != null) {
                this.m_21573_().m_26519_(destination.m_123341_() + 0.5D, destination.m_123342_(), destination.m_123343_() + 0.5D, HIVE_WORK_SPEED);
                workerCooldown = 20;
            }
            return false;
        }

        this.m_21573_().m_26573_();
        // Each crop in reach is grown once per round, up to three crops, each shown with one of
        // the three tentacle arms.
        for (int i = 0; i < close.size(); i++) {
            BlockPos pos = close.get(i);
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60734_() instanceof CropBlock crop && !crop.m_52307_(state)) {
                crop.m_52263_(serverLevel, pos, state);
                drawCurvedGatherTentacle(serverLevel, i % GATHER_ARM_COUNT, pos, 8, 10);
            }
        }
        return true;
    }

    /**
     * Collects up to limit growable crops that lie both within the hive radius and within
     * fromSpiderRadius of this entity; every loop exits as soon as the limit is reached.
     */
    private List<BlockPos> findGrowableCrops(ServerLevel serverLevel, int limit, double fromSpiderRadius) {
        List<BlockPos> found = new ArrayList<>();
        // Vertical scan is 8 blocks either side of the hive, clamped to the level's build limits.
        int yMin = Math.max(serverLevel.m_141937_(), hivePos.m_123342_() - 8);
        int yMax = Math.min(serverLevel.m_151558_() - 1, hivePos.m_123342_() + 8);
        double spiderReachSqr = fromSpiderRadius * fromSpiderRadius;

        for (int x = hivePos.m_123341_() - HIVE_WORK_RADIUS; x <= hivePos.m_123341_() + HIVE_WORK_RADIUS && found.size() < limit; x++) {
            for (int z = hivePos.m_123343_() - HIVE_WORK_RADIUS; z <= hivePos.m_123343_() + HIVE_WORK_RADIUS && found.size() < limit; z++) {
                if (horizontalDistanceSqrToHive(x, z) > HIVE_WORK_RADIUS * HIVE_WORK_RADIUS) continue;

                for (int y = yMin; y <= yMax && found.size() < limit; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (this.m_20238_(Vec3.m_82512_(pos)) > spiderReachSqr) continue;
                    BlockState state = serverLevel.m_8055_(pos);
                    if (state.m_60734_() instanceof CropBlock crop && !crop.m_52307_(state)) {
                        found.add(pos.m_7949_());
                    }
                }
            }
        }
        return found;
    }

    /**
     * Full scan of the hive circle for the growable crop nearest to this entity; ties keep the
     * first found. Null when none exists.
     */
    private BlockPos findNearestGrowableCrop(ServerLevel serverLevel) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        int yMin = Math.max(serverLevel.m_141937_(), hivePos.m_123342_() - 8);
        int yMax = Math.min(serverLevel.m_151558_() - 1, hivePos.m_123342_() + 8);

        for (int x = hivePos.m_123341_() - HIVE_WORK_RADIUS; x <= hivePos.m_123341_() + HIVE_WORK_RADIUS; x++) {
            for (int z = hivePos.m_123343_() - HIVE_WORK_RADIUS; z <= hivePos.m_123343_() + HIVE_WORK_RADIUS; z++) {
                if (horizontalDistanceSqrToHive(x, z) > HIVE_WORK_RADIUS * HIVE_WORK_RADIUS) continue;
                for (int y = yMin; y <= yMax; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = serverLevel.m_8055_(pos);
                    if (!(state.m_60734_() instanceof CropBlock crop) || crop.m_52307_(state)) continue;
                    double distance = this.m_20238_(Vec3.m_82512_(pos));
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = pos.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    /**
     * Same scan as findNearestGrowableCrop, but only crops the CropBlock reports as at full growth
     * are accepted.
     */
    private BlockPos findMatureCrop(ServerLevel serverLevel) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        int yMin = Math.max(serverLevel.m_141937_(), hivePos.m_123342_() - 8);
        int yMax = Math.min(serverLevel.m_151558_() - 1, hivePos.m_123342_() + 8);

        for (int x = hivePos.m_123341_() - HIVE_WORK_RADIUS; x <= hivePos.m_123341_() + HIVE_WORK_RADIUS; x++) {
            for (int z = hivePos.m_123343_() - HIVE_WORK_RADIUS; z <= hivePos.m_123343_() + HIVE_WORK_RADIUS; z++) {
                if (horizontalDistanceSqrToHive(x, z) > HIVE_WORK_RADIUS * HIVE_WORK_RADIUS) continue;
                for (int y = yMin; y <= yMax; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = serverLevel.m_8055_(pos);
                    if (!(state.m_60734_() instanceof CropBlock crop) || !crop.m_52307_(state)) continue;
                    double distance = this.m_20238_(Vec3.m_82512_(pos));
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = pos.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    /**
     * Order of work: hand in at 15 carried items, pick up matching drops, handle sheep that pass
     * the readiness check, and only then pair animals.
     */
    private void tickHiveBreed(ServerLevel serverLevel) {
        if (deliverCarriedToHiveStorage(serverLevel, BREED_RETURN_COUNT)) return;
        if (collectNearbyBreedFarmDrop(serverLevel)) return;
        if (tryShearSheep(serverLevel)) return;
        if (workerCooldown > 0) return;

        purgeExpiredBreedPairCooldowns(serverLevel);
        // Candidates are adults that pass the readiness check within 50 blocks of the hive
        // horizontally and 12 vertically, sorted so the animal nearest to this worker is tried
        // first.
        AABB area = new AABB(hivePos).m_82377_(HIVE_BREED_RADIUS, 12.0D, HIVE_BREED_RADIUS);
        List<Animal> animals = serverLevel.m_6443_(Animal.class, area,
                animal -> animal.m_6084_() && !animal.m_6162_() && animal.m_5957_());
        animals.sort(Comparator.comparingDouble(this::m_20280_));

        for (Animal first : animals) {
            // A mate must be of the exact same class, within 12 blocks of the first animal, and
            // not paired with it in the last 6000 ticks.
            Optional<Animal> second = animals.stream()
                    .filter(animal -> animal != first && animal.getClass() == first.getClass() && animal.m_20280_(first) < 12.0D * 12.0D)
                    .filter(animal -> !isBreedPairOnCooldown(serverLevel, first, animal))
                    .findFirst();
            if (second.isPresent()) {
                Animal mate = second.get();
                // Beyond 4 blocks of the first animal it walks there and retries after 20 ticks.
                if (this.m_20280_(first) > 4.0D * 4.0D) {
                    this.m_21573_().m_5624_(first, HIVE_WORK_SPEED);
                    workerCooldown = 20;
                    return;
                }
                // Both animals are set with no player credited and the pair is remembered so the
                // same two are not chosen again straight away.
                first.m_27595_(null);
                mate.m_27595_(null);
                rememberBreedPair(serverLevel, first, mate);
                workerCooldown = 20;
                return;
            }
        }
        // No valid pair at all: a 40-tick pause and a roam within the breed radius.
        workerCooldown = 40;
        roamAroundHive(serverLevel, HIVE_IDLE_SPEED, HIVE_BREED_RADIUS);
    }

    private void rememberBreedPair(ServerLevel serverLevel, Animal first, Animal second) {
        breedPairCooldowns.put(breedPairKey(first.m_20148_(), second.m_20148_()),
                serverLevel.m_46467_() + BREED_PAIR_COOLDOWN_TICKS);
    }

    /**
     * Checks lazily and removes an expired entry when it finds one; purgeExpiredBreedPairCooldowns
     * sweeps the rest.
     */
    private boolean isBreedPairOnCooldown(ServerLevel serverLevel, Animal first, Animal second) {
        String key = breedPairKey(first.m_20148_(), second.m_20148_());
        Long cooldownUntil = breedPairCooldowns.get(key);
        if (cooldownUntil == null) return false;
        if (cooldownUntil <= serverLevel.m_46467_()) {
            breedPairCooldowns.remove(key);
            return false;
        }
        return true;
    }

    private void purgeExpiredBreedPairCooldowns(ServerLevel serverLevel) {
        long gameTime = serverLevel.m_46467_();
        breedPairCooldowns.entrySet().removeIf(entry -> entry.getValue() <= gameTime);
    }

    /**
     * Orders the two id strings so (a, b) and (b, a) give the same key.
     */
    private static String breedPairKey(UUID first, UUID second) {
        String firstId = first.toString();
        String secondId = second.toString();
        return firstId.compareTo(secondId) <= 0 ? firstId + "|" + secondId : secondId + "|" + firstId;
    }

    /**
     * Picks the nearest live item entity whose stack passes isBreedFarmDrop, within 50 blocks
     * horizontally and 10 vertically of the hive.
     */
    private boolean collectNearbyBreedFarmDrop(ServerLevel serverLevel) {
        AABB area = new AABB(hivePos).m_82377_(HIVE_BREED_RADIUS, 10.0D, HIVE_BREED_RADIUS);
        ItemEntity item = serverLevel.m_6443_(ItemEntity.class, area,
                        entity -> entity.m_6084_() && isBreedFarmDrop(entity.m_32055_())).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
        if (item == null) return false;

        // Within 2 blocks it takes as much as the 15-item carried total allows; an emptied item
        // entity is removed, a partly taken one keeps the remainder.
        if (this.m_20280_(item) > 2.0D * 2.0D) {
            this.m_21573_().m_5624_(item, HIVE_WORK_SPEED);
            workerCooldown = 10;
            return true;
        }

        ItemStack stack = item.m_32055_();
        moveIntoCarriedItems(stack, BREED_RETURN_COUNT);
        if (stack.m_41619_()) {
            item.m_146870_();
        } else {
            item.m_32045_(stack);
        }
        workerCooldown = 8;
        return true;
    }

    /**
     * Returns true whenever a sheep that passes the readiness check exists in range, so pairing
     * waits until every such sheep is handled.
     */
    private boolean tryShearSheep(ServerLevel serverLevel) {
        AABB area = new AABB(hivePos).m_82377_(HIVE_BREED_RADIUS, 10.0D, HIVE_BREED_RADIUS);
        Sheep sheep = serverLevel.m_6443_(Sheep.class, area, mob -> mob.m_6084_() && mob.m_6220_()).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
        if (sheep == null) return false;

        if (this.m_20280_(sheep) > 5.0D * 5.0D) {
            this.m_21573_().m_5624_(sheep, HIVE_WORK_SPEED);
            workerCooldown = 10;
            return true;
        }

        // Tentacle drawn with progress 8 of 10, which already counts as fully reached, then the
        // sheep's method is called with the neutral sound source.
        drawCurvedGatherTentacle(serverLevel, 0, sheep.m_20183_(), 8, 10);
        sheep.m_5851_(SoundSource.NEUTRAL);
        workerCooldown = 20;
        return true;
    }

    /**
     * Accepts non-empty stacks of one listed item or of one item tag.
     */
    private boolean isBreedFarmDrop(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_150930_(Items.f_42521_) || stack.m_204117_(ItemTags.f_13167_));
    }

    /**
     * A hive alert target takes priority: the worker gets a 600-tick effect at amplifier 1, rushes
     * the target and strikes when within 3.2 squared distance, about 1.8 blocks.
     */
    private void tickHiveDefend(ServerLevel serverLevel, boolean night) {
        SpiderHiveBlockEntity hive = getHive();
        LivingEntity alertTarget = hive != null ? hive.getDefenseTarget(serverLevel) : null;
        if (alertTarget != null && alertTarget.m_6084_() && !(alertTarget instanceof SkitterStalkerEntity)) {
            this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * 30, 1, false, true, true));
            this.m_6710_(alertTarget);
            this.m_21573_().m_5624_(alertTarget, HIVE_RUSH_SPEED);
            if (this.m_20280_(alertTarget) <= 3.2D) {
                // Calls the parent attack directly, skipping the task check in this class's own
                // override.
                super.m_7327_(alertTarget);
            }
            return;
        }

        // Without an alert, daytime defence means staying at the hive.
        if (!night) {
            returnToHive(HIVE_RETURN_SPEED);
            return;
        }
        // At night it chases the nearest monster other than skitters within the full work radius
        // and 18 blocks vertically; with none it roams on about 1 tick in 80.
        Monster target = serverLevel.m_6443_(Monster.class,
                        new AABB(hivePos).m_82377_(HIVE_WORK_RADIUS, 18, HIVE_WORK_RADIUS),
                        mob -> mob.m_6084_() && mob != this && !(mob instanceof SkitterStalkerEntity)).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
        if (target == null) {
            if (this.f_19796_.m_188503_(80) == 0) {
                roamAroundHive(serverLevel, HIVE_DEFEND_SPEED);
            }
            return;
        }
        this.m_6710_(target);
        this.m_21573_().m_5624_(target, HIVE_DEFEND_SPEED);
        if (this.m_20280_(target) <= 3.2D) {
            super.m_7327_(target);
        }
    }

    /**
     * Gather only works when the hive filter holds a block item; anything else clears the arms and
     * idles.
     */
    private void tickHiveGather(ServerLevel serverLevel) {
        ItemStack filter = getHiveFilter();
        if (!(filter.m_41720_() instanceof BlockItem blockItem)) {
            clearGatherTargets();
            tickHiveIdle(serverLevel);
            return;
        }
        if (deliverGatheredToHiveStorage(serverLevel, GATHER_RETURN_COUNT)) return;
        if (workerCooldown > 0) return;

        Block wanted = blockItem.m_40614_();
        // A held stack of a different item than the wanted block is flushed to storage so
        // gatheredStack keeps one type.
        if (!gatheredStack.m_41619_() && !ItemStack.m_150942_(gatheredStack, new ItemStack(wanted))) {
            storeOrDrop(serverLevel, gatheredStack);
            gatheredStack = ItemStack.f_41583_;
        }

        boolean anyActive = false;
        // Each of the three arms keeps its own target and progress; invalid targets are replaced
        // and their progress and chain reset.
        for (int arm = 0; arm < GATHER_ARM_COUNT; arm++) {
            BlockPos target = gatherTargets[arm];
            if (target == null || !canGatherBlock(serverLevel, target, wanted)) {
                gatherTargets[arm] = findGatherTarget(serverLevel, wanted);
                gatherProgress[arm] = 0;
                resetGatherChain(arm);
                target = gatherTargets[arm];
            }
            if (target == null) continue;
            anyActive = true;

            // An arm out of reach sets a walk path and skips; when several arms are out of reach
            // the last one's path is the one kept.
            if (this.m_20238_(Vec3.m_82512_(target)) > TENTACLE_REACH * TENTACLE_REACH) {
                this.m_21573_().m_26519_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D, HIVE_WORK_SPEED);
                continue;
            }

            this.m_21573_().m_26573_();
            BlockState state = serverLevel.m_8055_(target);
            int neededTicks = gatherTicksFor(state, target);
            // Progress rises by one per tick per arm; the block breaks when it reaches
            // gatherTicksFor, without dropping items into the world, and its drops are collected
            // instead.
            gatherProgress[arm]++;
            drawCurvedGatherTentacle(serverLevel, arm, target, gatherProgress[arm], neededTicks);
            if (gatherProgress[arm] < neededTicks) continue;

            List<ItemStack> drops = Block.m_49874_(state, serverLevel, target, serverLevel.m_7702_(target), this, ItemStack.f_41583_);
            serverLevel.m_46953_(target, false, this);
            for (ItemStack drop : drops) {
                collectGatherDrop(serverLevel, drop.m_41777_());
            }
            gatherTargets[arm] = null;
            gatherProgress[arm] = 0;
            resetGatherChain(arm);
            // Once 5 items are held all arms are cleared and the loop ends, so the next tick
            // starts the trip home.
            if (gatheredStack.m_41613_() >= GATHER_RETURN_COUNT) {
                clearGatherTargets();
                break;
            }
        }

        // No arm found any target: 60-tick pause and idle wandering.
        if (!anyActive) {
            workerCooldown = 60;
            tickHiveIdle(serverLevel);
        }
    }

    private void clearGatherTargets() {
        for (int arm = 0; arm < GATHER_ARM_COUNT; arm++) {
            gatherTargets[arm] = null;
            gatherProgress[arm] = 0;
            resetGatherChain(arm);
        }
    }

    /**
     * Nulling the points makes the next draw rebuild the chain from scratch.
     */
    private void resetGatherChain(int arm) {
        if (arm < 0 || arm >= gatherChains.length) return;
        for (int i = 0; i < gatherChains[arm].length; i++) {
            gatherChains[arm][i] = null;
        }
    }

    /**
     * Ticks to break a block: hardness times 22, rounded up and clamped to 10..90. Example:
     * hardness 1.5 gives 33 ticks, 0.5 gives 11, 0 gives 10 and 50 gives 90. Negative hardness
     * gives 999999.
     */
    private int gatherTicksFor(BlockState state, BlockPos pos) {
        float hardness = state.m_60800_(this.m_9236_(), pos);
        if (hardness < 0.0F) return 999999;
        return Math.max(10, Math.min(90, (int) Math.ceil(hardness * 22.0F)));
    }

    /**
     * Samples 900 random positions in the square around the hive and 18 blocks either side
     * vertically, discards those outside the circle, invalid or already held by another arm, and
     * keeps the one nearest this entity. Null when no sample matches.
     */
    private BlockPos findGatherTarget(ServerLevel serverLevel, Block wanted) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        int yMin = Math.max(serverLevel.m_141937_(), hivePos.m_123342_() - 18);
        int yMax = Math.min(serverLevel.m_151558_() - 1, hivePos.m_123342_() + 18);

        for (int attempt = 0; attempt < 900; attempt++) {
            int x = hivePos.m_123341_() + this.f_19796_.m_188503_(HIVE_WORK_RADIUS * 2 + 1) - HIVE_WORK_RADIUS;
            int z = hivePos.m_123343_() + this.f_19796_.m_188503_(HIVE_WORK_RADIUS * 2 + 1) - HIVE_WORK_RADIUS;
            // Math.max keeps the bound at least 1 so nextInt never gets zero even if the clamped
            // range collapses.
            int y = yMin + this.f_19796_.m_188503_(Math.max(1, yMax - yMin + 1));
            BlockPos pos = new BlockPos(x, y, z);
            if (horizontalDistanceSqrToHive(x, z) > HIVE_WORK_RADIUS * HIVE_WORK_RADIUS) continue;
            if (!canGatherBlock(serverLevel, pos, wanted) || isGatherTargetAlreadySelected(pos)) continue;

            double distance = this.m_20238_(Vec3.m_82512_(pos));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.m_7949_();
            }
        }
        return best;
    }

    /**
     * Excludes the hive itself, anything outside the radius, other blocks, air, unbreakable blocks
     * and any block with a block entity.
     */
    private boolean canGatherBlock(ServerLevel serverLevel, BlockPos pos, Block wanted) {
        if (pos.equals(hivePos) || horizontalDistanceSqrToHive(pos.m_123341_(), pos.m_123343_()) > HIVE_WORK_RADIUS * HIVE_WORK_RADIUS) return false;
        BlockState state = serverLevel.m_8055_(pos);
        return state.m_60713_(wanted)
                && !state.m_60795_()
                && state.m_60800_(serverLevel, pos) >= 0.0F
                && serverLevel.m_7702_(pos) == null;
    }

    private boolean isGatherTargetAlreadySelected(BlockPos pos) {
        for (BlockPos selected : gatherTargets) {
            if (pos.equals(selected)) return true;
        }
        return false;
    }

    /**
     * Arm root sits at 58% of body height, raised 0.03 per arm index so arms do not overlap.
     */
    private void drawCurvedGatherTentacle(ServerLevel serverLevel, int arm, BlockPos target, int progress, int neededTicks) {
        if (arm < 0 || arm >= gatherChains.length) return;

        Vec3 root = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.58D + arm * 0.03D, 0.0D);
        Vec3 block = Vec3.m_82512_(target);
        Vec3[] chain = gatherChains[arm];
        // The tip reaches the block at half the needed ticks (integer division). Example: 33
        // needed gives 16, so progress 8 is halfway and 16 onward is full reach.
        double reachProgress = Math.min(1.0D, (double) progress / Math.max(1, neededTicks / 2));
        Vec3 targetTip = root.m_82549_(block.m_82546_(root).m_82490_(reachProgress));
        // The tip arcs upward by a sine of the progress, peaking at 30% of the distance but not
        // above 1.35 blocks, and is back down at full reach.
        double lift = Math.sin(reachProgress * Math.PI) * Math.min(1.35D, root.m_82554_(block) * 0.30D);
        targetTip = targetTip.m_82520_(0.0D, lift, 0.0D);

        // A fresh chain is laid along the straight line to the block with a 0.45 block arch.
        if (chain[0] == null) {
            for (int i = 0; i < chain.length; i++) {
                double t = (double) i / Math.max(1, chain.length - 1);
                Vec3 point = root.m_82549_(block.m_82546_(root).m_82490_(t));
                point = point.m_82520_(0.0D, Math.sin(t * Math.PI) * 0.45D, 0.0D);
                chain[i] = point;
            }
        }

        // Segment length is (distance + 0.75) / 8 clamped to 0.22..0.72. Example: a block 4 blocks
        // away gives 4.75 / 8, about 0.59.
        double segmentLength = Math.max(0.22D, Math.min(0.72D, (root.m_82554_(block) + 0.75D) / GATHER_CHAIN_SEGMENTS));
        // The tip moves at most 0.55 blocks per call, so the drawn tentacle eases toward its goal.
        chain[chain.length - 1] = moveToward(chain[chain.length - 1], targetTip, 0.55D);
        solveTentacleChain(chain, root, segmentLength);
        drawTentacleParticles(serverLevel, chain);
    }

    /**
     * Returns the target itself when within maxStep, also when the gap is near zero, which avoids
     * dividing by a tiny length.
     */
    private Vec3 moveToward(Vec3 current, Vec3 target, double maxStep) {
        Vec3 delta = target.m_82546_(current);
        double length = delta.m_82553_();
        if (length <= maxStep || length < 0.0001D) return target;
        return current.m_82549_(delta.m_82490_(maxStep / length));
    }

    // Two-pass chain solve: pull the segments toward the tip, then re-anchor them at the root
    private void solveTentacleChain(Vec3[] chain, Vec3 root, double segmentLength) {
        // The backward pass spaces points from the tip, the forward pass re-spaces them from the
        // root, so the root stays fixed and the tip may fall short of its goal. A near-zero
        // direction is replaced by a small upward nudge so normalising stays defined.
        if (chain.length == 0) return;
        for (int i = chain.length - 2; i >= 0; i--) {
            Vec3 direction = chain[i].m_82546_(chain[i + 1]);
            if (direction.m_82556_() < 0.0001D) {
                direction = new Vec3(0.0D, 0.04D, 0.0D);
            }
            chain[i] = chain[i + 1].m_82549_(direction.m_82541_().m_82490_(segmentLength));
        }
        chain[0] = root;
        for (int i = 1; i < chain.length; i++) {
            Vec3 direction = chain[i].m_82546_(chain[i - 1]);
            if (direction.m_82556_() < 0.0001D) {
                direction = new Vec3(0.0D, 0.04D, 0.0D);
            }
            chain[i] = chain[i - 1].m_82549_(direction.m_82541_().m_82490_(segmentLength));
        }
    }

    /**
     * Four particles per block of segment length, at least one step; both ends are included, so
     * joints get a particle from each segment.
     */
    private void drawTentacleParticles(ServerLevel serverLevel, Vec3[] chain) {
        for (int i = 0; i < chain.length - 1; i++) {
            Vec3 from = chain[i];
            Vec3 to = chain[i + 1];
            Vec3 delta = to.m_82546_(from);
            int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() * 4.0D));
            for (int step = 0; step <= steps; step++) {
                double t = (double) step / steps;
                Vec3 point = from.m_82549_(delta.m_82490_(t));
                serverLevel.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /**
     * Fills gatheredStack up to 5. Example: empty holder and a drop of 4 takes all 4; a next
     * matching drop of 3 has room for 1, and the other 2 go to storage. Drops of another item go
     * to storage whole.
     */
    private void collectGatherDrop(ServerLevel serverLevel, ItemStack stack) {
        if (stack.m_41619_()) return;
        if (gatheredStack.m_41619_()) {
            int moved = Math.min(GATHER_RETURN_COUNT, stack.m_41613_());
            gatheredStack = stack.m_41777_();
            gatheredStack.m_41764_(moved);
            stack.m_41774_(moved);
        } else if (ItemStack.m_150942_(gatheredStack, stack)) {
            int room = GATHER_RETURN_COUNT - gatheredStack.m_41613_();
            int moved = Math.min(room, stack.m_41613_());
            if (moved > 0) {
                gatheredStack.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }

        if (!stack.m_41619_()) {
            storeOrDrop(serverLevel, stack);
        }
    }

    /**
     * Does nothing below requiredCount. When farther than 2 blocks from the hive centre it clears
     * the arms and walks home, still returning true so the caller ends its tick.
     */
    private boolean deliverGatheredToHiveStorage(ServerLevel serverLevel, int requiredCount) {
        if (gatheredStack.m_41619_() || gatheredStack.m_41613_() < requiredCount) return false;
        SpiderHiveBlockEntity hive = getHive();
        if (hive == null) return false;
        if (this.m_20238_(Vec3.m_82512_(hivePos)) > 2.0D * 2.0D) {
            clearGatherTargets();
            returnToHive(HIVE_RETURN_SPEED);
            return true;
        }

        hive.addToStorageOrDrop(serverLevel, gatheredStack);
        gatheredStack = ItemStack.f_41583_;
        workerCooldown = 20;
        return true;
    }

    /**
     * The threshold counts gatheredStack as well as the slots, and delivery hands in both; each
     * slot is copied before it is emptied.
     */
    private boolean deliverCarriedToHiveStorage(ServerLevel serverLevel, int requiredCount) {
        if (totalCarriedItemCount() < requiredCount) return false;
        SpiderHiveBlockEntity hive = getHive();
        if (hive == null) return false;
        if (this.m_20238_(Vec3.m_82512_(hivePos)) > 2.0D * 2.0D) {
            returnToHive(HIVE_RETURN_SPEED);
            return true;
        }

        if (!gatheredStack.m_41619_()) {
            hive.addToStorageOrDrop(serverLevel, gatheredStack);
            gatheredStack = ItemStack.f_41583_;
        }
        for (int slot = 0; slot < carriedItems.getSlots(); slot++) {
            ItemStack stack = carriedItems.getStackInSlot(slot);
            if (!stack.m_41619_()) {
                hive.addToStorageOrDrop(serverLevel, stack.m_41777_());
                carriedItems.setStackInSlot(slot, ItemStack.f_41583_);
            }
        }
        workerCooldown = 20;
        return true;
    }

    /**
     * With no hive the stack is spilled into the world half a block above this entity.
     */
    private void storeOrDrop(ServerLevel serverLevel, ItemStack stack) {
        if (stack.m_41619_()) return;
        SpiderHiveBlockEntity hive = getHive();
        if (hive != null) {
            hive.addToStorageOrDrop(serverLevel, stack);
        } else {
            Containers.m_18992_(serverLevel, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), stack);
        }
    }

    private int totalCarriedItemCount() {
        int count = gatheredStack.m_41619_() ? 0 : gatheredStack.m_41613_();
        for (int slot = 0; slot < carriedItems.getSlots(); slot++) {
            ItemStack stack = carriedItems.getStackInSlot(slot);
            if (!stack.m_41619_()) count += stack.m_41613_();
        }
        return count;
    }

    private void clearCarriedItems() {
        for (int slot = 0; slot < carriedItems.getSlots(); slot++) {
            carriedItems.setStackInSlot(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Moves from source into the carried slots, limited by maxTotal minus everything already held,
     * gatheredStack included; source is shrunk in place and the count moved is returned.
     */
    private int moveIntoCarriedItems(ItemStack source, int maxTotal) {
        if (source.m_41619_()) return 0;
        int totalMoved = 0;
        int totalRoom = Math.max(0, maxTotal - totalCarriedItemCount());
        if (totalRoom <= 0) return 0;

        // First pass tops up slots already holding the same item and components, so items merge
        // before new slots are used.
        for (int slot = 0; slot < carriedItems.getSlots() && !source.m_41619_() && totalRoom > 0; slot++) {
            ItemStack existing = carriedItems.getStackInSlot(slot);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, source)) continue;
            int room = Math.min(carriedItems.getSlotLimit(slot) - existing.m_41613_(), totalRoom);
            int moved = Math.min(room, source.m_41613_());
            if (moved > 0) {
                // Slots are updated with a copy through setStackInSlot instead of growing the held
                // stack in place.
                ItemStack grown = existing.m_41777_();
                grown.m_41769_(moved);
                carriedItems.setStackInSlot(slot, grown);
                source.m_41774_(moved);
                totalMoved += moved;
                totalRoom -= moved;
            }
        }

        // Second pass fills empty slots. Example: maxTotal 35, 30 already held and a drop of 8
        // leaves room for 5, so 3 stay in source for the caller to store.
        for (int slot = 0; slot < carriedItems.getSlots() && !source.m_41619_() && totalRoom > 0; slot++) {
            ItemStack existing = carriedItems.getStackInSlot(slot);
            if (!existing.m_41619_()) continue;
            int moved = Math.min(Math.min(carriedItems.getSlotLimit(slot), source.m_41613_()), totalRoom);
            if (moved > 0) {
                ItemStack inserted = source.m_41777_();
                inserted.m_41764_(moved);
                carriedItems.setStackInSlot(slot, inserted);
                source.m_41774_(moved);
                totalMoved += moved;
                totalRoom -= moved;
            }
        }
        return totalMoved;
    }

    // Counts above the vanilla stack size are stored separately from the single-item stack
    private ListTag saveCarriedItems() {
        // Empty slots are skipped; loading clears every slot first, so they come back empty.
        ListTag items = new ListTag();
        for (int slot = 0; slot < carriedItems.getSlots(); slot++) {
            ItemStack stack = carriedItems.getStackInSlot(slot);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128405_("Slot", slot);
                entry.m_128405_("StoredCount", stack.m_41613_());
                ItemStack one = stack.m_41777_();
                one.m_41764_(1);
                entry.m_128365_("Item", one.m_41739_(new CompoundTag()));
                items.add(entry);
            }
        }
        return items;
    }

    /**
     * Slot indexes outside the handler are skipped and counts are clamped to 1..250, matching the
     * slot limit.
     */
    private void loadCarriedItems(ListTag items) {
        clearCarriedItems();
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot < 0 || slot >= carriedItems.getSlots()) continue;
            ItemStack stack = ItemStack.m_41712_(entry.m_128469_("Item"));
            if (!stack.m_41619_()) {
                stack.m_41764_(Math.max(1, Math.min(250, entry.m_128451_("StoredCount"))));
                carriedItems.setStackInSlot(slot, stack);
            }
        }
    }

    /**
     * Returns the maximum double without a hive so every radius test against it fails.
     */
    private double horizontalDistanceSqrToHive(int x, int z) {
        if (hivePos == null) return Double.MAX_VALUE;
        double dx = x - hivePos.m_123341_();
        double dz = z - hivePos.m_123343_();
        return dx * dx + dz * dz;
    }

    private void roamAroundHive(ServerLevel serverLevel, double speed) {
        roamAroundHive(serverLevel, speed, HIVE_WORK_RADIUS);
    }

    /**
     * Distance is at least max(4, r/4) plus a random part up to max(4, 3r/4), capped at r.
     * Example: r = 25 gives 6.25 to 25 blocks; r = 70 gives 17.5 to 70. The point starts at hive
     * height and is lifted to the column's top motion-blocking block.
     */
    private void roamAroundHive(ServerLevel serverLevel, double speed, double radius) {
        double distance = Math.max(4.0D, radius * 0.25D) + this.f_19796_.m_188500_() * Math.max(4.0D, radius * 0.75D);
        distance = Math.min(radius, distance);
        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        BlockPos base = hivePos.m_7918_((int) Math.round(Math.cos(angle) * distance), 0, (int) Math.round(Math.sin(angle) * distance));
        BlockPos ground = serverLevel.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, base);
        this.m_21573_().m_26519_(ground.m_123341_() + 0.5D, ground.m_123342_(), ground.m_123343_() + 0.5D, speed);
    }

    /**
     * Checks a 3 by 2 by 3 box at the feet and opens only the first closed door that has the open
     * property, then waits 20 ticks before opening another and schedules a close after 60 ticks.
     */
    private void openNearbyDoors(ServerLevel serverLevel) {
        if (doorCooldown > 0) return;
        BlockPos base = this.m_20183_();
        for (BlockPos pos : BlockPos.m_121940_(base.m_7918_(-1, 0, -1), base.m_7918_(1, 1, 1))) {
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52727_) && !state.m_61143_(DoorBlock.f_52727_)) {
                lastOpenedDoor = pos.m_7949_();
                closeDoorTicks = 60;
                serverLevel.m_7731_(lastOpenedDoor, state.m_61124_(DoorBlock.f_52727_, true), 10);
                doorCooldown = 20;
                return;
            }
        }
    }

    /**
     * Closes the remembered door when the 60-tick count hits zero, and only if it is still an open
     * door; the reference is dropped either way.
     */
    private void tickDoorClose() {
        if (closeDoorTicks <= 0) return;
        closeDoorTicks--;
        if (closeDoorTicks != 0 || lastOpenedDoor == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        BlockState state = serverLevel.m_8055_(lastOpenedDoor);
        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52727_) && state.m_61143_(DoorBlock.f_52727_)) {
            serverLevel.m_7731_(lastOpenedDoor, state.m_61124_(DoorBlock.f_52727_, false), 10);
        }
        lastOpenedDoor = null;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Hive workers ignore player interaction entirely.
        if (isHiveWorker()) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        // A crown held in the used hand wins over one the player has equipped.
        Optional<ItemStack> crown = SpiderPalPocketHelper.isSpiderCrown(held)
                ? Optional.of(held)
                : SpiderPalPocketHelper.getEquippedCrown(player);

        // An untamed creature is bound on the server; the result reports success on both sides so
        // the client does not pass the click on.
        if (!isTamed() && crown.isPresent()) {
            if (!this.m_9236_().f_46443_) {
                setOwner(player, crown.get());
                SpiderPalPocketHelper.sendMessage(player, "Skitter Stalker bound to the Crown of the Spider");
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // The owner cycles modes only while player.m_6144_() is true, with a 30-tick cooldown
        // against repeated clicks.
        if (isOwnedBy(player) && player.m_6144_()) {
            if (!this.m_9236_().f_46443_ && behaviorModeCooldownTicks <= 0) {
                String mode = cycleBehaviorMode();
                behaviorModeCooldownTicks = 30;
                SpiderPalPocketHelper.sendMessage(player, mode);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        return InteractionResult.PASS;
    }

    /**
     * Only hive workers on DEFEND accept monster targets other than skitters, and the parent check
     * must pass too.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return isHiveWorker()
                && getHiveTask() == SpiderHiveTask.DEFEND
                && target instanceof Monster
                && !(target instanceof SkitterStalkerEntity)
                && super.m_6779_(target);
    }

    /**
     * Wild and tamed creatures, and workers on other tasks, do not deal melee damage through this
     * override.
     */
    @Override
    public boolean m_7327_(Entity entity) {
        if (!isHiveWorker() || getHiveTask() != SpiderHiveTask.DEFEND) return false;
        return super.m_7327_(entity);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // After real damage on the server, a hive worker reports a living attacker that is not a
        // skitter to its hive.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !this.m_9236_().f_46443_ && isHiveWorker() && source.m_7639_() instanceof LivingEntity attacker && !(attacker instanceof SkitterStalkerEntity)) {
            SpiderHiveBlockEntity hive = getHive();
            if (hive != null) {
                hive.alertDefenders(attacker);
            }
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // A crown-bound creature that dies marks the crown as holding it again, when its wearer is
        // online, before the normal death handling.
        if (!this.m_9236_().f_46443_ && crownUUID != null) {
            Player owner = findCrownWearer();
            if (owner != null) {
                SpiderPalPocketHelper.setInCrown(owner, true);
                SpiderPalPocketHelper.sendMessage(owner, "Your Skitter Stalker returns to its crown");
            }
        }
        super.m_6667_(source);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Crown id, hive position, gathered stack and door position are written only when present;
        // the load below treats a missing key as absent.
        if (crownUUID != null) {
            tag.m_128362_("SkitterStalkerCrown", crownUUID);
        }
        tag.m_128405_("SkitterInvisibleTicks", invisibleTicks);
        tag.m_128405_("SkitterFleeTicks", fleeTicks);
        tag.m_128405_("SkitterBehaviorModeCooldownTicks", behaviorModeCooldownTicks);
        tag.m_128379_("SkitterStayMode", stayMode);
        tag.m_128379_("SkitterWanderMode", wanderMode);
        tag.m_128347_("SkitterStayX", stayX);
        tag.m_128347_("SkitterStayY", stayY);
        tag.m_128347_("SkitterStayZ", stayZ);
        tag.m_128347_("SkitterWanderX", wanderX);
        tag.m_128347_("SkitterWanderY", wanderY);
        tag.m_128347_("SkitterWanderZ", wanderZ);
        tag.m_128379_("SkitterHiveWorker", hiveWorker);
        if (hivePos != null) {
            tag.m_128405_("SkitterHiveX", hivePos.m_123341_());
            tag.m_128405_("SkitterHiveY", hivePos.m_123342_());
            tag.m_128405_("SkitterHiveZ", hivePos.m_123343_());
        }
        if (!gatheredStack.m_41619_()) {
            tag.m_128365_("SkitterGatheredStack", gatheredStack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("SkitterCarriedItems", saveCarriedItems());
        tag.m_128405_("SkitterFarmBoneMealCooldown", farmBoneMealCooldown);
        // Breed cooldowns are stored as pair key and end time, so they stay valid across reloads
        // because they use absolute game time.
        if (!breedPairCooldowns.isEmpty()) {
            ListTag breedCooldowns = new ListTag();
            for (Map.Entry<String, Long> entry : breedPairCooldowns.entrySet()) {
                CompoundTag cooldown = new CompoundTag();
                cooldown.m_128359_("Pair", entry.getKey());
                cooldown.m_128356_("Until", entry.getValue());
                breedCooldowns.add(cooldown);
            }
            tag.m_128365_("SkitterBreedPairCooldowns", breedCooldowns);
        }
        tag.m_128405_("SkitterHiveIndex", hiveIndex);
        tag.m_128405_("SkitterCloseDoorTicks", closeDoorTicks);
        if (lastOpenedDoor != null) {
            tag.m_128405_("SkitterDoorX", lastOpenedDoor.m_123341_());
            tag.m_128405_("SkitterDoorY", lastOpenedDoor.m_123342_());
            tag.m_128405_("SkitterDoorZ", lastOpenedDoor.m_123343_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        crownUUID = tag.m_128403_("SkitterStalkerCrown") ? tag.m_128342_("SkitterStalkerCrown") : null;
        invisibleTicks = tag.m_128451_("SkitterInvisibleTicks");
        fleeTicks = tag.m_128451_("SkitterFleeTicks");
        behaviorModeCooldownTicks = tag.m_128451_("SkitterBehaviorModeCooldownTicks");
        stayMode = tag.m_128471_("SkitterStayMode");
        wanderMode = tag.m_128471_("SkitterWanderMode");
        stayX = tag.m_128459_("SkitterStayX");
        stayY = tag.m_128459_("SkitterStayY");
        stayZ = tag.m_128459_("SkitterStayZ");
        wanderX = tag.m_128459_("SkitterWanderX");
        wanderY = tag.m_128459_("SkitterWanderY");
        wanderZ = tag.m_128459_("SkitterWanderZ");
        hiveWorker = tag.m_128471_("SkitterHiveWorker");
        // The hive position is only read back when the worker flag is set; navigation is then
        // rebuilt to match the restored role.
        if (hiveWorker && tag.m_128441_("SkitterHiveX")) {
            hivePos = new BlockPos(tag.m_128451_("SkitterHiveX"), tag.m_128451_("SkitterHiveY"), tag.m_128451_("SkitterHiveZ"));
        }
        if (hiveWorker && hivePos != null) {
            useHiveGroundNavigation();
        } else {
            useSpiderNavigation();
        }
        gatheredStack = tag.m_128441_("SkitterGatheredStack") ? ItemStack.m_41712_(tag.m_128469_("SkitterGatheredStack")) : ItemStack.f_41583_;
        // Type 9 is the NBT list type and 10 the compound type, so only a list of compounds is
        // read.
        if (tag.m_128425_("SkitterCarriedItems", 9)) {
            loadCarriedItems(tag.m_128437_("SkitterCarriedItems", 10));
        } else {
            clearCarriedItems();
        }
        farmBoneMealCooldown = tag.m_128441_("SkitterFarmBoneMealCooldown") ? tag.m_128451_("SkitterFarmBoneMealCooldown") : FARM_BONEMEAL_INTERVAL;
        breedPairCooldowns.clear();
        if (tag.m_128425_("SkitterBreedPairCooldowns", 9)) {
            ListTag breedCooldowns = tag.m_128437_("SkitterBreedPairCooldowns", 10);
            for (int i = 0; i < breedCooldowns.size(); i++) {
                CompoundTag cooldown = breedCooldowns.m_128728_(i);
                String pair = cooldown.m_128461_("Pair");
                long until = cooldown.m_128454_("Until");
                // Entries with an empty key or a non-positive end time are skipped.
                if (!pair.isEmpty() && until > 0L) {
                    breedPairCooldowns.put(pair, until);
                }
            }
        }
        hiveIndex = tag.m_128451_("SkitterHiveIndex");
        closeDoorTicks = tag.m_128451_("SkitterCloseDoorTicks");
        if (tag.m_128441_("SkitterDoorX")) {
            lastOpenedDoor = new BlockPos(tag.m_128451_("SkitterDoorX"), tag.m_128451_("SkitterDoorY"), tag.m_128451_("SkitterDoorZ"));
        }
    }
}
