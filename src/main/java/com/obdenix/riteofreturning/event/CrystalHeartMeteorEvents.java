/*
 * Runs a server-side event that spawns a tagged husk carrying a crystal heart near a random
 * eligible player at a configured tick interval, with a tagged armor stand displaying the heart
 * above it. A static list records each holder by dimension, husk UUID and display UUID, and this
 * list and the countdown are shared across all levels. Each server tick prunes stale entries and
 * moves every display to follow its husk. When a holder dies, its drops gain a crystal heart and
 * its display is discarded. Nearest-holder lookups use the list first, then scan loaded husks and
 * start tracking any they find.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus, so both static handlers receive events without any further
 * registration.
 */
@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CrystalHeartMeteorEvents {
    /**
     * Sent on spawn to players in the same level whose horizontal distance from the spawn point is
     * within meteorRadius.
     */
    private static final String HOLDER_NEAR_MESSAGE = "A crystal heart is near";

    /**
     * Persistent-data flag that marks a husk as a holder; detection, drops and tracking all check
     * this flag rather than the custom name.
     */
    private static final String HOLDER_TAG = "RorCrystalHeartHolder";
    /**
     * Persistent-data flag on the armor stand; removeHolderDisplay discards an entity only if it
     * carries this flag.
     */
    private static final String DISPLAY_TAG = "RorCrystalHeartHolderDisplay";
    private static final Component HOLDER_NAME = Component.m_237113_("Crystal Heart Holder");

    /**
     * One countdown for the whole server, not per level or per player; it is read from config at
     * class load and again after each spawn.
     */
    private static int ticksUntilNextMeteor = CommonConfig.meteorSpawnIntervalTicks();
    /**
     * Held only in memory; when an entry is missing, ensureHolderTracked adds it back for any
     * tagged husk that the fallback scan finds.
     */
    private static final List<ActiveHolder> ACTIVE_HOLDERS = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so this work runs once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        // Holder upkeep runs before the player check, so displays keep following their husks even
        // when no player is eligible.
        tickActiveHolders(server);

        // Players from every level are gathered here, and each must pass canAnchorMeteor.
        List<ServerPlayer> players = server.m_6846_().m_11314_().stream()
                .filter(CrystalHeartMeteorEvents::canAnchorMeteor)
                .toList();
        if (players.isEmpty()) {
            return;
        }

        // The countdown pauses on ticks with no eligible player; with an interval of 1200 it
        // reaches 0 on the 1200th eligible tick, spawns, and then resets.
        ticksUntilNextMeteor--;
        if (ticksUntilNextMeteor > 0) {
            return;
        }

        ticksUntilNextMeteor = CommonConfig.meteorSpawnIntervalTicks();
        spawnMeteorNearRandomPlayer(players);
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Only husks in a server level are handled.
        if (!(event.getEntity() instanceof Husk husk) || !(husk.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!isCrystalHeartHolder(husk)) {
            return;
        }

        // The heart is added alongside the existing drops, at the husk's position raised half a
        // block.
        event.getDrops().add(new ItemEntity(level, husk.m_20185_(), husk.m_20186_() + 0.5D, husk.m_20189_(), new ItemStack(ModItems.CRYSTAL_HEART.get())));
        // Removes every tracked entry with this UUID, along with its display.
        removeDisplayForHolder(level.m_7654_(), husk.m_20148_());
    }

    /**
     * Entry point for callers outside the tick loop; it returns false without spawning if the
     * player fails canAnchorMeteor, and it never touches the countdown.
     */
    public static boolean spawnMeteorNearPlayer(ServerPlayer player) {
        if (!canAnchorMeteor(player)) {
            return false;
        }

        spawnMeteorNear(player);
        return true;
    }

    public static BlockPos findNearestMeteor(ServerLevel level, BlockPos origin) {
        return findNearestCrystalHeartHolder(level, origin);
    }

    /**
     * Returns the position of the nearest holder in this level, or null if none is found. The scan
     * result is used only when it is strictly closer than the best tracked holder.
     */
    public static BlockPos findNearestCrystalHeartHolder(ServerLevel level, BlockPos origin) {
        BlockPos nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // This walks backwards so that removing entry i does not shift the indices still to be
        // visited. Entries in other dimensions are skipped and kept, since they can only be
        // checked against their own level, and so are entries whose husk and display are both
        // unloaded.
        for (int i = ACTIVE_HOLDERS.size() - 1; i >= 0; i--) {
            ActiveHolder holder = ACTIVE_HOLDERS.get(i);
            if (!holder.dimension.equals(level.m_46472_())) {
                continue;
            }

            Entity entity = level.m_8791_(holder.holderId);
            if (entity == null && (holder.displayId == null || level.m_8791_(holder.displayId) == null)) {
                continue;
            }
            // A null entity reaches this point only when the husk is unloaded but its display is
            // loaded; that entry is treated as gone, and the display is discarded.
            if (!(entity instanceof Husk husk) || !husk.m_6084_() || !isCrystalHeartHolder(husk)) {
                removeHolderDisplay(level, holder);
                ACTIVE_HOLDERS.remove(i);
                continue;
            }

            BlockPos pos = husk.m_20183_();
            // The tracked pass and the fallback scan use the same distance measure, so their
            // results can be compared directly.
            double distance = pos.m_123331_(origin);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = pos;
            }
        }

        // Passing the tracked best means the scan returns null unless it finds something closer.
        BlockPos scanned = findNearestLoadedHolderFallback(level, origin, nearestDistance);
        return scanned != null ? scanned : nearest;
    }

    // Also picks up loaded holders that are missing from the tracked list and starts tracking them.
    private static BlockPos findNearestLoadedHolderFallback(ServerLevel level, BlockPos origin, double currentBestDistance) {
        // Example: a meteorRadius of 20 gives max(256, 160) = 256, while 40 gives 320.
        double scanRange = Math.max(256.0D, CommonConfig.meteorRadius() * 8.0D);
        // The box is grown by scanRange on x and z, and by a value taken from the level on y.
        AABB searchBox = new AABB(origin).m_82377_(scanRange, level.m_151558_(), scanRange);
        BlockPos nearest = null;
        double nearestDistance = currentBestDistance;

        for (Husk husk : level.m_6443_(Husk.class, searchBox, candidate -> candidate.m_6084_() && isCrystalHeartHolder(candidate))) {
            BlockPos pos = husk.m_20183_();
            double distance = pos.m_123331_(origin);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = pos;
            }
            // Every matching husk is tracked, not only the nearest one.
            ensureHolderTracked(level, husk);
        }

        return nearest;
    }

    /**
     * Identity is dimension plus holder UUID. The entry reuses a saved display found just above
     * the husk, if any; otherwise updateHeartDisplay creates and attaches one on the next server tick.
     */
    private static void ensureHolderTracked(ServerLevel level, Husk husk) {
        // Linear duplicate check keyed on dimension and husk UUID.
        for (ActiveHolder holder : ACTIVE_HOLDERS) {
            if (holder.dimension.equals(level.m_46472_()) && holder.holderId.equals(husk.m_20148_())) {
                return;
            }
        }
        UUID displayId = null;
        // Takes the first flagged stand within one block horizontally and three blocks vertically
        // of the husk's position.
        for (ArmorStand stand : level.m_6443_(ArmorStand.class, new AABB(husk.m_20183_()).m_82377_(1.0D, 3.0D, 1.0D), candidate -> candidate.getPersistentData().m_128471_(DISPLAY_TAG))) {
            displayId = stand.m_20148_();
            break;
        }
        ACTIVE_HOLDERS.add(new ActiveHolder(level.m_46472_(), husk.m_20148_(), displayId));
    }

    /**
     * Returns false for null.
     */
    public static boolean isCrystalHeartHolder(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(HOLDER_TAG);
    }

    private static void spawnMeteorNearRandomPlayer(List<ServerPlayer> players) {
        if (players.isEmpty()) {
            return;
        }

        // The random source comes from the first player's level, and the index is uniform over all
        // eligible players, whatever level they are in.
        ServerPlayer player = players.get(players.get(0).m_284548_().f_46441_.m_188503_(players.size()));
        spawnMeteorNear(player);
    }

    private static boolean canAnchorMeteor(ServerPlayer player) {
        // Returns false for null.
        return player != null && player.m_6084_() && !player.m_5833_();
    }

    private static void spawnMeteorNear(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.f_46441_;
        BlockPos playerPos = player.m_20183_();
        BlockPos spawnPos = findHolderSpawnWithinRadius(level, playerPos, random);

        Husk husk = EntityType.f_20458_.m_20615_(level);
        // If creation returns null, nothing is spawned, tracked or announced.
        if (husk == null) {
            return;
        }

        // Centered on the block, with a random yaw between 0 and 360 degrees.
        husk.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, random.m_188501_() * 360.0F, 0.0F);
        husk.m_6593_(HOLDER_NAME);
        husk.m_20340_(true);
        // The flag is set before the husk is added to the level, so drops and lookups recognise it
        // from the start.
        husk.getPersistentData().m_128379_(HOLDER_TAG, true);
        husk.m_21530_();
        equipHolder(husk);
        level.m_7967_(husk);

        // An entry is recorded whether or not a display exists; a null displayId is filled in by
        // updateHeartDisplay on a later tick.
        ArmorStand display = createHeartDisplay(level, husk);
        if (display != null) {
            level.m_7967_(display);
            ACTIVE_HOLDERS.add(new ActiveHolder(level.m_46472_(), husk.m_20148_(), display.m_20148_()));
        } else {
            ACTIVE_HOLDERS.add(new ActiveHolder(level.m_46472_(), husk.m_20148_(), null));
        }

        notifyNearbyPlayers(level, spawnPos);
        level.m_8767_(ParticleTypes.f_123745_, spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_() + 1.0D, spawnPos.m_123343_() + 0.5D, 90, 1.0D, 0.8D, 1.0D, 0.06D);
        level.m_5594_(null, spawnPos, SoundEvents.f_12090_, SoundSource.HOSTILE, 1.15F, 0.65F);
    }

    private static void equipHolder(Husk husk) {
        husk.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        husk.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
        husk.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
        husk.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
        husk.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        // Sets the drop chance of each equipped slot to zero, so the only drop this class adds is
        // the heart from onLivingDrops.
        husk.m_21409_(EquipmentSlot.HEAD, 0.0F);
        husk.m_21409_(EquipmentSlot.CHEST, 0.0F);
        husk.m_21409_(EquipmentSlot.LEGS, 0.0F);
        husk.m_21409_(EquipmentSlot.FEET, 0.0F);
        husk.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    private static ArmorStand createHeartDisplay(ServerLevel level, Husk husk) {
        // The 2.85 offset matches the one in updateHeartDisplay; change both together.
        ArmorStand display = new ArmorStand(level, husk.m_20185_(), husk.m_20186_() + 2.85D, husk.m_20189_());
        display.getPersistentData().m_128379_(DISPLAY_TAG, true);
        display.m_6842_(true);
        display.m_20331_(true);
        display.m_20242_(true);
        display.m_20225_(true);
        applyDisplayArmorStandFlags(display);
        display.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.CRYSTAL_HEART.get()));
        display.m_6593_(Component.m_237113_("Crystal Heart"));
        // Set again after the NBT reload in applyDisplayArmorStandFlags, so the flag is present
        // whatever the reload restores.
        display.getPersistentData().m_128379_(DISPLAY_TAG, true);
        return display;
    }

    // Sets the armor stand flags by saving, editing and reloading its NBT.
    private static void applyDisplayArmorStandFlags(ArmorStand display) {
        // Runs after the setters above, so the saved tag already carries their state and the
        // reload keeps it.
        CompoundTag tag = new CompoundTag();
        display.m_20240_(tag);
        tag.m_128379_("Marker", true);
        tag.m_128379_("Small", true);
        tag.m_128379_("Invisible", true);
        tag.m_128379_("NoGravity", true);
        tag.m_128379_("Invulnerable", true);
        tag.m_128379_("Silent", true);
        display.m_20258_(tag);
    }

    private static BlockPos findHolderSpawnWithinRadius(ServerLevel level, BlockPos playerPos, RandomSource random) {
        // Clamps the radius to at least 1 and the minimum distance to between 0 and the radius.
        int meteorRadius = Math.max(1, CommonConfig.meteorRadius());
        int meteorMinDistance = Math.max(0, Math.min(CommonConfig.meteorMinDistance(), meteorRadius));
        int radiusSqr = meteorRadius * meteorRadius;
        int minDistanceSqr = meteorMinDistance * meteorMinDistance;

        // Example: with radius 10 and minimum 4, dx and dz fall in -10..10; dx=3, dz=2 gives 13 <
        // 16 and is rejected, and dx=8, dz=7 gives 113 > 100 and is rejected.
        for (int attempt = 0; attempt < CommonConfig.meteorSpawnAttempts(); attempt++) {
            int dx = random.m_188503_(meteorRadius * 2 + 1) - meteorRadius;
            int dz = random.m_188503_(meteorRadius * 2 + 1) - meteorRadius;
            int distanceSqr = dx * dx + dz * dz;
            if (distanceSqr > radiusSqr || distanceSqr < minDistanceSqr) {
                continue;
            }

            int x = playerPos.m_123341_() + dx;
            int z = playerPos.m_123343_() + dz;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // Requires air both at the surface block and at the block above it.
            if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos;
            }
        }

        // Fallback when every attempt fails, or when meteorSpawnAttempts is zero or less: a random
        // angle, with no air check.
        double angle = random.m_188500_() * Math.PI * 2.0D;
        // Example: radius 10 and minimum 4 give 4 + nextInt(7), a distance from 4 to 10.
        int distance = meteorMinDistance + random.m_188503_(Math.max(1, meteorRadius - meteorMinDistance + 1));
        int x = playerPos.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
        int z = playerPos.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new BlockPos(x, y, z);
    }

    private static void notifyNearbyPlayers(ServerLevel level, BlockPos pos) {
        // Unlike the spawn search, this radius is not clamped.
        double meteorRadius = CommonConfig.meteorRadius();
        double rangeSqr = meteorRadius * meteorRadius;
        Component message = Component.m_237113_(HOLDER_NEAR_MESSAGE);

        // Only players in the spawn level are checked, and height is ignored.
        for (ServerPlayer player : level.m_6907_()) {
            double dx = player.m_20185_() - (pos.m_123341_() + 0.5D);
            double dz = player.m_20189_() - (pos.m_123343_() + 0.5D);
            if (dx * dx + dz * dz <= rangeSqr) {
                player.m_213846_(message);
            }
        }
    }

    /**
     * Entries are dropped when their dimension is no longer available, or when the husk is gone,
     * dead, or has lost its tag. An entry whose husk and display are both unloaded is kept. The
     * display is discarded along with the entry.
     */
    private static void tickActiveHolders(MinecraftServer server) {
        for (int i = ACTIVE_HOLDERS.size() - 1; i >= 0; i--) {
            ActiveHolder holder = ACTIVE_HOLDERS.get(i);
            // An entry whose dimension no longer resolves to a level is dropped without touching
            // its display.
            ServerLevel level = server.m_129880_(holder.dimension);
            if (level == null) {
                ACTIVE_HOLDERS.remove(i);
                continue;
            }

            Entity entity = level.m_8791_(holder.holderId);
            if (entity == null && (holder.displayId == null || level.m_8791_(holder.displayId) == null)) {
                continue;
            }
            if (!(entity instanceof Husk husk) || !husk.m_6084_() || !isCrystalHeartHolder(husk)) {
                removeHolderDisplay(level, holder);
                ACTIVE_HOLDERS.remove(i);
                continue;
            }

            updateHeartDisplay(level, holder, husk);
            // Particles appear only on ticks where the level time is a multiple of 20.
            if (level.m_46467_() % 20L == 0L) {
                level.m_8767_(ParticleTypes.f_123745_, husk.m_20185_(), husk.m_20186_() + 2.55D, husk.m_20189_(), 6, 0.25D, 0.25D, 0.25D, 0.015D);
            }
        }
    }

    /**
     * An existing display is reused only if its UUID resolves to an armor stand carrying the
     * display flag; otherwise a new one is spawned and replaces displayId.
     */
    private static void updateHeartDisplay(ServerLevel level, ActiveHolder holder, Husk husk) {
        ArmorStand display = null;
        if (holder.displayId != null && level.m_8791_(holder.displayId) instanceof ArmorStand armorStand && armorStand.getPersistentData().m_128471_(DISPLAY_TAG)) {
            display = armorStand;
        }

        if (display == null) {
            display = createHeartDisplay(level, husk);
            if (display != null) {
                level.m_7967_(display);
                holder.displayId = display.m_20148_();
            }
        }

        if (display != null) {
            // Moves the display above the husk on every tick, so it follows the husk as it moves.
            display.m_6021_(husk.m_20185_(), husk.m_20186_() + 2.85D, husk.m_20189_());
        }
    }

    /**
     * Matches on UUID alone, across all dimensions.
     */
    private static void removeDisplayForHolder(MinecraftServer server, UUID holderId) {
        for (int i = ACTIVE_HOLDERS.size() - 1; i >= 0; i--) {
            ActiveHolder holder = ACTIVE_HOLDERS.get(i);
            if (holder.holderId.equals(holderId)) {
                ServerLevel level = server.m_129880_(holder.dimension);
                if (level != null) {
                    removeHolderDisplay(level, holder);
                }
                ACTIVE_HOLDERS.remove(i);
            }
        }
    }

    /**
     * Does nothing if displayId is null or the display is not loaded.
     */
    private static void removeHolderDisplay(ServerLevel level, ActiveHolder holder) {
        if (holder.displayId == null) {
            return;
        }

        Entity display = level.m_8791_(holder.displayId);
        if (display != null && display.getPersistentData().m_128471_(DISPLAY_TAG)) {
            display.m_146870_();
        }
    }

    /**
     * Tracking record; displayId is its only mutable field, and updateHeartDisplay replaces it.
     */
    private static class ActiveHolder {
        private final ResourceKey<Level> dimension;
        private final UUID holderId;
        private UUID displayId;

        private ActiveHolder(ResourceKey<Level> dimension, UUID holderId, UUID displayId) {
            this.dimension = dimension;
            this.holderId = holderId;
            this.displayId = displayId;
        }
    }
}
