/*
 * Runs a timed rite around a central brazier block with four altar blocks set at a configured
 * distance on the four cardinal sides. tryStartRitual checks the player, the offered item, the
 * time of day, the block layout and the altar offerings in turn, and only then consumes the
 * offerings and adds an entry to a shared static list. onServerTick advances each entry once per
 * tick: it checks whether the entry should fail, draws visuals, turns nearby surface blocks into
 * deathstone over the run, spawns mob waves and completes the rite at the configured duration.
 * onBlockBroken cancels breaks of the five ritual blocks and fails that rite. The list is cleared
 * when the server stops.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RitualManager {
    /**
     * One entry per running rite, identified by dimension plus brazier position (see
     * isRitualActive). It lives only in memory, and entries are removed through the iterators in
     * onServerTick and onBlockBroken or by the clear on server stop.
     */
    private static final List<ActiveRitual> ACTIVE_RITUALS = new ArrayList<>();

    /**
     * The checks run from cheapest to most costly, and the only one that changes the world comes
     * last. A request rejected at any earlier step leaves every altar offering in place. Each
     * rejection passes a reason to the player and returns false. Returns true only when the entry
     * has been added.
     */
    public static boolean tryStartRitual(ServerLevel level, BlockPos brazierPos, ServerPlayer undeadPlayer, ItemStack activationStack) {
        if (isRitualActive(level, brazierPos)) {
            undeadPlayer.m_5661_(Component.m_237113_("The Rite of Returning is already in progress here."), true);
            return false;
        }
        if (!PlayerCurseState.isUndead(undeadPlayer)) {
            undeadPlayer.m_5661_(Component.m_237113_("Only an undead vessel can begin this rite."), true);
            return false;
        }
        if (!activationStack.m_150930_(ModItems.FLAME_SOUL.get())) {
            undeadPlayer.m_5661_(Component.m_237113_("Place a Flame Soul in the Ritual Brazier."), true);
            return false;
        }

        if (!isMidnight(level)) {
            undeadPlayer.m_5661_(Component.m_237113_("The rite can only begin at midnight."), true);
            return false;
        }

        String structureError = validateStartStructure(level, brazierPos);
        if (structureError != null) {
            undeadPlayer.m_5661_(Component.m_237113_(structureError), true);
            return false;
        }

        // This runs only after validateStartStructure has found an offering on every altar, so it
        // is the step that actually takes the apples.
        if (!consumeAltarOfferings(level, brazierPos)) {
            undeadPlayer.m_5661_(Component.m_237113_("The four altar offerings are unstable."), true);
            return false;
        }

        spawnLightning(level, brazierPos);
        spawnCyanBeaconBeam(level, brazierPos, true);

        broadcastNearby(level, brazierPos, Component.m_237113_("The Rite of Returning has begun. Protect the Ritual Brazier and four altars for three minutes."));
        // The deathstone target list is built once, here. Blocks placed or removed later can
        // change whether a position is converted, but they never add new positions to the list.
        ACTIVE_RITUALS.add(new ActiveRitual(level.m_46472_(), brazierPos.m_7949_(), undeadPlayer.m_20148_(), collectDeathstoneTargets(level, brazierPos)));
        return true;
    }

    //Offsets of the four Return Altars: north, south, east and west of the brazier
    private static BlockPos[] getCardinalAltarOffsets() {
        // The distance is read from config on each call and is not stored per rite. Example: with
        // distance 5 and the brazier at (0,64,0), the altars are expected at (0,64,-5), (0,64,5),
        // (5,64,0) and (-5,64,0), always at the brazier's Y.
        int d = CommonConfig.altarDistance();
        return new BlockPos[]{
                new BlockPos(0, 0, -d),
                new BlockPos(0, 0, d),
                new BlockPos(d, 0, 0),
                new BlockPos(-d, 0, 0)
        };
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Limiting work to one phase makes each rite advance exactly once per server tick. The
        // empty check skips the loop when no rite is running.
        if (event.phase != TickEvent.Phase.END || ACTIVE_RITUALS.isEmpty()) {
            return;
        }

        Iterator<ActiveRitual> iterator = ACTIVE_RITUALS.iterator();
        while (iterator.hasNext()) {
            ActiveRitual ritual = iterator.next();
            // With no level for the stored dimension, the entry is dropped silently, because
            // failRitual needs a level to spawn into.
            ServerLevel level = event.getServer().m_129880_(ritual.dimension);
            if (level == null) {
                iterator.remove();
                continue;
            }

            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(ritual.playerId);
            // The player is looked up by UUID in the server's player list. This check comes before
            // the chunk check, so a missing player fails the rite even when nothing at the brazier
            // is processed this tick.
            if (player == null || !player.m_6084_()) {
                failRitual(level, ritual, "The undead vessel vanished. The rite collapses.");
                iterator.remove();
                continue;
            }

            // Block x and z shifted right by 4 give chunk coordinates; for example, x = -17 gives
            // chunk -2. When this check is false, the entry is skipped for the tick: ticks do not
            // advance and no structure or distance failure is raised.
            if (!level.m_7232_(ritual.brazierPos.m_123341_() >> 4, ritual.brazierPos.m_123343_() >> 4)) {
                continue;
            }

            if (!PlayerCurseState.isUndead(player)) {
                failRitual(level, ritual, "The cursed soul is no longer bound to an undead vessel.");
                iterator.remove();
                continue;
            }

            double leaveRadius = CommonConfig.leaveRadius();
            // Squared distances are compared so no square root is needed. Example: with
            // leaveRadius 16 the limit is 256, so a player 17 blocks away (289) fails the rite and
            // one 15 away (225) does not.
            if (player.m_20182_().m_82557_(Vec3.m_82512_(ritual.brazierPos)) > leaveRadius * leaveRadius) {
                failRitual(level, ritual, "The undead player left the altar formation. The rite fails.");
                iterator.remove();
                continue;
            }

            // The layout is checked every tick because onBlockBroken only sees break events. Any
            // other change that removes the brazier or an altar is caught here.
            String structureError = validateActiveStructure(level, ritual.brazierPos);
            if (structureError != null) {
                failRitual(level, ritual, structureError + " The rite fails.");
                iterator.remove();
                continue;
            }

            // The counter is incremented only after all failure checks pass, so the first counted
            // tick is 1. The 20-tick particles then appear at ticks 20, 40, 60 and so on.
            ritual.ticks++;
            tickActiveRitualVisuals(level, ritual);

            if (ritual.ticks % 20 == 0) {
                level.m_8767_(ParticleTypes.f_123745_, ritual.brazierPos.m_123341_() + 0.5, ritual.brazierPos.m_123342_() + 1.1, ritual.brazierPos.m_123343_() + 0.5, 10, 0.45, 0.35, 0.45, 0.02);
                level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 8, 0.6, 0.4, 0.6, 0.02);
            }

            advanceDeathstoneConversion(level, ritual);

            // nextWaveTick grows by a fixed step rather than being reset from the current tick, so
            // waves stay on a regular grid. Example: with an interval of 600, waves fire at ticks
            // 600, 1200 and 1800 as waves 1, 2 and 3; wave 0 does not occur while the interval
            // stays unchanged. The interval is never allowed below 20 ticks.
            if (ritual.ticks >= ritual.nextWaveTick) {
                int waveTicks = Math.max(20, CommonConfig.waveIntervalTicks());
                spawnUndeadWave(level, ritual.brazierPos, player, ritual.ticks / waveTicks);
                ritual.nextWaveTick += waveTicks;
            }

            // Deathstone conversion has already run this tick, so at ticks equal to the duration
            // its target count reaches the full list and every position has been visited before
            // completion.
            if (ritual.ticks >= CommonConfig.ritualDurationTicks()) {
                completeRitual(level, ritual, player);
                removeFloatingTotem(level, ritual);
                iterator.remove();
            }
        }
    }

    /**
     * Running at the highest priority lets this handler cancel the break before lower-priority
     * listeners react. It returns after the first match, so one broken block fails at most one
     * rite even if several rites share that position.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos broken = event.getPos();
        Iterator<ActiveRitual> iterator = ACTIVE_RITUALS.iterator();
        while (iterator.hasNext()) {
            ActiveRitual ritual = iterator.next();
            if (ritual.dimension != level.m_46472_()) {
                continue;
            }
            if (isProtectedRitualBlock(ritual.brazierPos, broken)) {
                event.setCanceled(true);
                failRitual(level, ritual, "One of the altars or the Ritual Brazier was disturbed.");
                iterator.remove();
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Rites are not saved, so clearing here stops entries from a stopped server being ticked
        // by a later server in the same process.
        ACTIVE_RITUALS.clear();
    }

    /**
     * Matching uses the exact brazier position and dimension, so at most one rite can run per
     * brazier.
     */
    private static boolean isRitualActive(ServerLevel level, BlockPos brazierPos) {
        for (ActiveRitual ritual : ACTIVE_RITUALS) {
            if (ritual.dimension == level.m_46472_() && ritual.brazierPos.equals(brazierPos)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMidnight(ServerLevel level) {
        // The level time value is taken modulo 24000, and both ends of the window are inclusive. A
        // window with start > end wraps past zero. Example: start 23000 and end 1000 accept 23500
        // and 500 but reject 12000.
        long time = level.m_46468_() % 24000L;
        int start = CommonConfig.ritualStartTime();
        int end = CommonConfig.ritualEndTime();
        if (start <= end) {
            return time >= start && time <= end;
        }
        return time >= start || time <= end;
    }

    private static String validateStartStructure(ServerLevel level, BlockPos brazierPos) {
        // The layout check runs first, so the offering loop below only reads block entities at
        // positions already known to hold altar blocks.
        String activeError = validateActiveStructure(level, brazierPos);
        if (activeError != null) {
            return activeError;
        }

        for (BlockPos offset : getCardinalAltarOffsets()) {
            BlockEntity be = level.m_7702_(brazierPos.m_121955_(offset));
            // The pattern test also rejects a null or different block entity, so an altar block
            // without its entity counts as lacking an apple.
            if (!(be instanceof ReturnAltarBlockEntity altar) || !altar.hasGoldenAppleOffering()) {
                return "Each of the four Return Altars must hold one Golden Apple.";
            }
        }

        return null;
    }

    private static String validateActiveStructure(ServerLevel level, BlockPos brazierPos) {
        // The brazier is checked before the altars, and only the first failure is returned, so
        // each call yields a single message.
        if (!level.m_8055_(brazierPos).m_60713_(ModBlocks.RITUAL_BRAZIER.get())) {
            return "The Ritual Brazier must remain at the center.";
        }

        for (BlockPos offset : getCardinalAltarOffsets()) {
            if (!level.m_8055_(brazierPos.m_121955_(offset)).m_60713_(ModBlocks.RETURN_ALTAR.get())) {
                return "Return Altars must remain exactly " + CommonConfig.altarDistance() + " blocks north, south, east, and west of the brazier.";
            }
        }

        return null;
    }

    private static boolean consumeAltarOfferings(ServerLevel level, BlockPos brazierPos) {
        for (BlockPos offset : getCardinalAltarOffsets()) {
            BlockEntity be = level.m_7702_(brazierPos.m_121955_(offset));
            if (!(be instanceof ReturnAltarBlockEntity altar) || !altar.consumeGoldenAppleOffering()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only these five exact positions are protected. Blocks beneath or beside them can be broken
     * without failing the rite, though the layout check still runs every tick.
     */
    private static boolean isProtectedRitualBlock(BlockPos brazierPos, BlockPos broken) {
        if (brazierPos.equals(broken)) {
            return true;
        }
        for (BlockPos offset : getCardinalAltarOffsets()) {
            if (brazierPos.m_121955_(offset).equals(broken)) {
                return true;
            }
        }
        return false;
    }

    private static void spawnLightning(ServerLevel level, BlockPos brazierPos) {
        // The created entity may be null, in which case no bolt is placed.
        LightningBolt bolt = (LightningBolt) EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_6027_(brazierPos.m_123341_() + 0.5, brazierPos.m_123342_() + 1.0, brazierPos.m_123343_() + 0.5);
            level.m_7967_(bolt);
        }
    }

    //Per-tick ritual visuals, spawned from the server.
    private static void tickActiveRitualVisuals(ServerLevel level, ActiveRitual ritual) {
        // The totem is updated every tick. Beam particles are added every 5 ticks and trails every
        // 4, so both fire together at ticks 20, 40 and so on.
        tickFloatingTotem(level, ritual);

        if (ritual.ticks % 5 == 0) {
            spawnCyanBeaconBeam(level, ritual.brazierPos, false);
        }

        if (ritual.ticks % 4 == 0) {
            spawnAltarToBrazierTrails(level, ritual);
        }
    }

    //A vertical particle beam rising from just above the brazier top; taller and denser when burst is set.
    private static void spawnCyanBeaconBeam(ServerLevel level, BlockPos brazierPos, boolean burst) {
        double x = brazierPos.m_123341_() + 0.5;
        double z = brazierPos.m_123343_() + 0.5;
        // The burst beam has points at yStep 0, 2, …, 48 (25 points), plus a second particle at 0,
        // 4, …, 48 (13 more). The regular beam has 7 points at yStep 0, 5, …, 30. The base puffs
        // are 35 and 20 particles when bursting, and 2 and 1 otherwise.
        int height = burst ? 48 : 30;
        int step = burst ? 2 : 5;

        for (int yStep = 0; yStep <= height; yStep += step) {
            double y = brazierPos.m_123342_() + 1.15 + yStep;
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
            if (burst && yStep % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.03, 0.03, 0.03, 0.001);
            }
        }

        level.m_8767_(ParticleTypes.f_123745_, x, brazierPos.m_123342_() + 1.25, z, burst ? 35 : 2, 0.28, 0.15, 0.28, 0.008);
        level.m_8767_(ParticleTypes.f_123746_, x, brazierPos.m_123342_() + 1.35, z, burst ? 20 : 1, 0.25, 0.12, 0.25, 0.006);
    }

    //Floating Flame Soul: an item entity kept invulnerable, without gravity or motion and with a maximal pickup delay, bobbing above the brazier.
    private static void tickFloatingTotem(ServerLevel level, ActiveRitual ritual) {
        ItemEntity totem = null;
        // The totem is found again through its stored UUID. A missing entity or one of another
        // kind leads to a new totem, and the stored id is replaced.
        if (ritual.floatingTotemId != null && level.m_8791_(ritual.floatingTotemId) instanceof ItemEntity existing) {
            totem = existing;
        }

        // The sine keeps the totem within ±0.12 of 2.35 above the brazier block's Y.
        double bob = Math.sin((ritual.ticks + level.m_46467_()) * 0.08) * 0.12;
        double x = ritual.brazierPos.m_123341_() + 0.5;
        double y = ritual.brazierPos.m_123342_() + 2.35 + bob;
        double z = ritual.brazierPos.m_123343_() + 0.5;

        // The else branch re-applies the same flags every tick, so changes made to the entity
        // elsewhere are undone on the next tick. Its fourth placement argument, (ticks * 6) % 360,
        // wraps every 60 ticks.
        if (totem == null || !totem.m_6084_()) {
            totem = new ItemEntity(level, x, y, z, new ItemStack(ModItems.FLAME_SOUL.get()));
            totem.m_20242_(true);
            totem.m_20331_(true);
            totem.m_32010_(Short.MAX_VALUE);
            totem.m_146915_(true);
            totem.m_20334_(0.0, 0.0, 0.0);
            level.m_7967_(totem);
            ritual.floatingTotemId = totem.m_20148_();
        } else {
            totem.m_20242_(true);
            totem.m_20331_(true);
            totem.m_32010_(Short.MAX_VALUE);
            totem.m_20334_(0.0, 0.0, 0.0);
            totem.m_7678_(x, y, z, (ritual.ticks * 6) % 360, 0.0f);
        }

        if (ritual.ticks % 6 == 0) {
            level.m_8767_(ParticleTypes.f_123745_, x, y + 0.05, z, 2, 0.12, 0.10, 0.12, 0.002);
            level.m_8767_(ParticleTypes.f_123746_, x, y + 0.05, z, 1, 0.10, 0.08, 0.10, 0.001);
            level.m_8767_(ParticleTypes.f_123810_, x, y + 0.08, z, 1, 0.06, 0.06, 0.06, 0.0005);
        }
    }

    private static void removeFloatingTotem(ServerLevel level, ActiveRitual ritual) {
        // The id is cleared whether or not the entity was found, so later calls do nothing.
        if (ritual.floatingTotemId != null && level.m_8791_(ritual.floatingTotemId) != null) {
            level.m_8791_(ritual.floatingTotemId).m_146870_();
        }
        ritual.floatingTotemId = null;
    }

    private static void spawnAltarToBrazierTrails(ServerLevel level, ActiveRitual ritual) {
        double centerX = ritual.brazierPos.m_123341_() + 0.5;
        double centerY = ritual.brazierPos.m_123342_() + 1.05;
        double centerZ = ritual.brazierPos.m_123343_() + 0.5;

        for (BlockPos offset : getCardinalAltarOffsets()) {
            BlockPos altarPos = ritual.brazierPos.m_121955_(offset);
            double altarX = altarPos.m_123341_() + 0.5;
            double altarY = altarPos.m_123342_() + 1.05;
            double altarZ = altarPos.m_123343_() + 0.5;

            // Five points at t = 1/6 to 5/6 leave both the altar end and the brazier end bare.
            // Example: with altars 6 blocks out, the points fall 1 block apart. Each point's sine
            // offset (±0.08) is shifted by its position along the trail, making a travelling
            // ripple.
            for (int i = 1; i <= 5; i++) {
                double t = i / 6.0;
                double wave = Math.sin((ritual.ticks * 0.18) + (t * Math.PI * 2.0)) * 0.08;
                double x = altarX + (centerX - altarX) * t;
                double y = altarY + (centerY - altarY) * t + wave;
                double z = altarZ + (centerZ - altarZ) * t;
                level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.025, 0.015, 0.025, 0.001);
                if (i % 2 == 0) {
                    level.m_8767_(ParticleTypes.f_123746_, x, y, z, 1, 0.02, 0.012, 0.02, 0.0008);
                }
            }
        }
    }

    private static void spawnUndeadWave(ServerLevel level, BlockPos brazierPos, ServerPlayer target, int wave) {
        // Example: wave 1 gives 4 mobs at angles 0, 90, 180 and 270 degrees. Their offsets round
        // to (9,0), (0,9), (-9,0) and (0,-9) around the brazier. From wave 7 on, the count stays
        // at 10. Each spawn column's Y comes from the heightmap, not from the brazier.
        int count = Math.min(10, 3 + wave);
        for (int i = 0; i < count; i++) {
            double angle = (Math.PI * 2.0) * ((double) i / (double) count);
            int x = brazierPos.m_123341_() + (int) Math.round(Math.cos(angle) * 9.0);
            int z = brazierPos.m_123343_() + (int) Math.round(Math.sin(angle) * 9.0);
            BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, brazierPos.m_123342_(), z));

            // The mob type cycles with wave % 3. Waves 3, 6, … use case 0, waves 1, 4, … use case
            // 1, and the rest use the default type, the same type that spawnForsakenSoul casts to
            // WitherSkeleton.
            Entity entity = switch (wave % 3) {
                case 0 -> EntityType.f_20524_.m_20615_(level);
                case 1 -> EntityType.f_20501_.m_20615_(level);
                default -> EntityType.f_20497_.m_20615_(level);
            };
            if (entity != null) {
                entity.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0f, 0.0f);
                // The target is only set on Mob instances; other entities are spawned without one.
                if (entity instanceof Mob mob) {
                    mob.m_6710_(target);
                }
                level.m_7967_(entity);
            }
        }

        broadcastNearby(level, brazierPos, Component.m_237113_("Undead are drawn to the rite! Wave " + wave + " rises."));
    }

    private static List<BlockPos> collectDeathstoneTargets(ServerLevel level, BlockPos brazierPos) {
        // Columns are kept when dx² + dz² ≤ radius², giving a filled disc. Example: radius 3 gives
        // 29 columns. The radius is never below 1.
        int radius = Math.max(1, CommonConfig.deathstoneRadius());
        List<BlockPos> targets = new ArrayList<>();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if ((dx * dx + dz * dz) > radius * radius) {
                    continue;
                }

                BlockPos sample = brazierPos.m_7918_(dx, 0, dz);
                BlockPos surfacePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sample);
                // The target is the block just below the heightmap position, so each column gives
                // at most one surface block.
                BlockPos targetPos = surfacePos.m_7495_();
                if (isProtectedRitualBlock(brazierPos, targetPos)) {
                    continue;
                }

                BlockState state = level.m_8055_(targetPos);
                // Any listed check rejects the column. These include the ritual's five positions
                // (checked above), both deathstone blocks, one vanilla block, a negative value
                // from the state's level query, and a failing fluid check.
                if (state.m_60795_()
                        || state.m_60713_(Blocks.f_50752_)
                        || state.m_60713_(ModBlocks.DEATHSTONE_BLOCK.get())
                        || state.m_60713_(ModBlocks.DEATHSTONE_BRICKS.get())
                        || state.m_60800_(level, targetPos) < 0.0f
                        || !level.m_6425_(targetPos).m_76178_()) {
                    continue;
                }

                targets.add(targetPos.m_7949_());
            }
        }

        // The shuffle is seeded from the level's random source. The shuffled order becomes the
        // order of conversion, which spreads it over the disc instead of sweeping row by row.
        Collections.shuffle(targets, new Random(level.f_46441_.m_188505_()));
        return targets;
    }

    private static void advanceDeathstoneConversion(ServerLevel level, ActiveRitual ritual) {
        int total = ritual.deathstoneTargets.size();
        if (total <= 0) {
            return;
        }

        int duration = Math.max(1, CommonConfig.ritualDurationTicks());
        // The number of visited targets follows elapsed time, and the duration is never below 1,
        // which avoids dividing by zero. Example: 29 targets over 3600 ticks give ceil(29/3600) =
        // 1 at tick 1, 15 at tick 1800 and 29 at tick 3600.
        int targetConverted = (int) Math.ceil((double) ritual.ticks / (double) duration * (double) total);
        while (ritual.deathstoneConvertedCount < targetConverted && ritual.deathstoneConvertedCount < total) {
            BlockPos targetPos = ritual.deathstoneTargets.get(ritual.deathstoneConvertedCount);
            // The count advances before the checks, so a skipped target still uses up its slot.
            // The schedule tracks positions visited, not blocks actually converted.
            ritual.deathstoneConvertedCount++;

            if (isProtectedRitualBlock(ritual.brazierPos, targetPos)) {
                continue;
            }

            BlockState state = level.m_8055_(targetPos);
            // These checks repeat at conversion time because the world may have changed since the
            // list was collected.
            if (state.m_60713_(ModBlocks.DEATHSTONE_BLOCK.get())
                    || state.m_60713_(ModBlocks.DEATHSTONE_BRICKS.get())
                    || state.m_60713_(ModBlocks.RITUAL_BRAZIER.get())
                    || state.m_60713_(ModBlocks.RETURN_ALTAR.get())
                    || state.m_60713_(Blocks.f_50752_)
                    || !level.m_6425_(targetPos).m_76178_()) {
                continue;
            }

            // About four in five converted blocks become bricks; the rest become plain deathstone.
            if (level.f_46441_.m_188501_() < 0.8f) {
                level.m_46597_(targetPos, ModBlocks.DEATHSTONE_BRICKS.get().m_49966_());
            } else {
                level.m_46597_(targetPos, ModBlocks.DEATHSTONE_BLOCK.get().m_49966_());
            }

            level.m_8767_(ParticleTypes.f_123746_, targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 1.0, targetPos.m_123343_() + 0.5, 6, 0.25, 0.1, 0.25, 0.01);
            level.m_8767_(ParticleTypes.f_123745_, targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 1.02, targetPos.m_123343_() + 0.5, 3, 0.18, 0.05, 0.18, 0.003);
        }
    }

    private static void completeRitual(ServerLevel level, ActiveRitual ritual, ServerPlayer player) {
        level.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 80, 0.75, 1.2, 0.75, 0.05);
        level.m_8767_(ParticleTypes.f_123749_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 80, 0.75, 1.2, 0.75, 0.05);
        level.m_8767_(ParticleTypes.f_123745_, ritual.brazierPos.m_123341_() + 0.5, ritual.brazierPos.m_123342_() + 1.2, ritual.brazierPos.m_123343_() + 0.5, 120, 1.0, 0.8, 1.0, 0.04);
        spawnLightning(level, ritual.brazierPos);

        // The curse is lifted and then the award is given; this only happens for a player who
        // passed the undead check earlier in the same tick.
        PlayerCurseState.restoreHuman(player);
        SoulCounterState.awardFromDeathToLife(player);

        broadcastNearby(level, ritual.brazierPos, Component.m_237113_("Green fire rises from the Ritual Brazier. The curse is broken."));
    }

    /**
     * Offerings were consumed at start and are not returned. The caller removes the entry, because
     * this method does not touch the list.
     */
    private static void failRitual(ServerLevel level, ActiveRitual ritual, String reason) {
        removeFloatingTotem(level, ritual);
        spawnForsakenSoul(level, ritual.brazierPos);
        level.m_8767_(ParticleTypes.f_123755_, ritual.brazierPos.m_123341_() + 0.5, ritual.brazierPos.m_123342_() + 1.0, ritual.brazierPos.m_123343_() + 0.5, 70, 1.5, 1.2, 1.5, 0.08);
        broadcastNearby(level, ritual.brazierPos, Component.m_237113_(reason + " The altar offerings are lost."));
    }

    private static void spawnForsakenSoul(ServerLevel level, BlockPos brazierPos) {
        // A null creation result means no boss spawns. Failure still shows particles and sends the
        // message.
        WitherSkeleton boss = (WitherSkeleton) EntityType.f_20497_.m_20615_(level);
        if (boss == null) {
            return;
        }

        boss.m_7678_(brazierPos.m_123341_() + 0.5, brazierPos.m_123342_() + 1.0, brazierPos.m_123343_() + 0.5, 0.0f, 0.0f);
        boss.m_6593_(Component.m_237113_("The Forsaken Soul"));
        boss.m_20340_(true);
        // Each attribute is changed only when present. Health is set to 160 afterwards to match
        // the raised value of the first attribute.
        if (boss.m_21051_(Attributes.f_22276_) != null) {
            boss.m_21051_(Attributes.f_22276_).m_22100_(160.0);
        }
        if (boss.m_21051_(Attributes.f_22281_) != null) {
            boss.m_21051_(Attributes.f_22281_).m_22100_(12.0);
        }
        if (boss.m_21051_(Attributes.f_22279_) != null) {
            boss.m_21051_(Attributes.f_22279_).m_22100_(0.35);
        }
        if (boss.m_21051_(Attributes.f_22278_) != null) {
            boss.m_21051_(Attributes.f_22278_).m_22100_(0.8);
        }
        boss.m_21153_(160.0f);
        boss.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        boss.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        level.m_7967_(boss);
    }

    private static void broadcastNearby(ServerLevel level, BlockPos pos, Component message) {
        Vec3 center = Vec3.m_82512_(pos);
        for (ServerPlayer player : level.m_6907_()) {
            // Only players in this same level are considered. Those within the 64 * 64 = 4096
            // threshold from the brazier's point are passed the message.
            if (player.m_20238_(center) <= 64.0 * 64.0) {
                player.m_213846_(message);
            }
        }
    }

    /**
     * State for one running rite. Only tick-driven fields change after construction, and the first
     * wave tick is read from config when the entry is created, with a floor of 20.
     */
    private static class ActiveRitual {
        private final ResourceKey<Level> dimension;
        private final BlockPos brazierPos;
        private final UUID playerId;
        private final List<BlockPos> deathstoneTargets;
        private int deathstoneConvertedCount = 0;
        private UUID floatingTotemId = null;
        private int ticks = 0;
        private int nextWaveTick = Math.max(20, CommonConfig.waveIntervalTicks());

        private ActiveRitual(ResourceKey<Level> dimension, BlockPos brazierPos, UUID playerId, List<BlockPos> deathstoneTargets) {
            this.dimension = dimension;
            this.brazierPos = brazierPos;
            this.playerId = playerId;
            this.deathstoneTargets = deathstoneTargets;
        }
    }
}
