/*
 * Runs a timed ritual that starts from a Ritual Brazier, summons a named boss at the brazier when
 * it completes, and tears the ritual down when that boss dies. tryStartFromBrazier checks the
 * player, the dimension, the block layout and the altar offerings. It consumes the offerings and
 * adds an ActiveRitual to a shared static list. onServerTick advances every listed ritual once per
 * server tick, growing a ring of shadow stone and a falling particle trail. After 600 ticks it
 * spawns the boss tagged with the ritual center. onPhobetorDeath reads that tag back to break the
 * ring and the ritual blocks, and onServerStopped empties the list.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.entity.FirstThalleousEntity;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EndPhobetorRitualEvents {

    /**
     * Total ritual length in ticks; the meteor trail uses the last 100 of them, and the boss
     * spawns once a ritual's counter reaches this value.
     */
    private static final int RITUAL_DURATION_TICKS = 600;
    /**
     * Horizontal distance in blocks from the center to each tentacle column; growth and teardown
     * must use the same value so teardown finds the blocks that were placed.
     */
    private static final int TENTACLE_RADIUS = 40;
    /**
     * Largest reach of a tentacle above and below the center height, reached only when progress
     * hits 1.0; teardown always scans this full height.
     */
    private static final int TENTACLE_HEIGHT = 10;
    /**
     * Persistent-data keys written onto the spawned boss; onPhobetorDeath needs all four to find
     * which ritual to deconstruct.
     */
    private static final String RITUAL_BOSS_TAG = "RorPhobetorRitualBoss";
    private static final String RITUAL_X_TAG = "RorPhobetorRitualX";
    private static final String RITUAL_Y_TAG = "RorPhobetorRitualY";
    private static final String RITUAL_Z_TAG = "RorPhobetorRitualZ";

    private static final ResourceLocation FREE_THE_END = new ResourceLocation("minecraft", "end/kill_dragon");
    /**
     * Rituals in progress, shared by the start check, the duplicate check and the tick loop, and
     * emptied when the server stops.
     */
    private static final List<ActiveRitual> ACTIVE_RITUALS = new ArrayList<>();

    /**
     * Checks run cheapest first, and every refusal returns before anything is changed. The
     * duplicate-ritual check also comes before consumePhobetorOfferings, so a refused start never
     * takes the altar items. Returns true only after the offerings are consumed and the ritual is
     * queued.
     */
    public static boolean tryStartFromBrazier(ServerLevel level, BlockPos brazierPos, ServerPlayer player, RitualBrazierBlockEntity brazier) {
        if (!brazier.hasFlameSoul()) {
            player.m_5661_(Component.m_237113_("Place a Flame Soul in the Ritual Brazier."), true);
            return false;
        }
        if (!brazier.hasSoulfireBroadsword()) {
            player.m_5661_(Component.m_237113_("Place the Soulfire Broadsword in the Brazier slot. It will not be consumed."), true);
            return false;
        }
        // The ritual is only accepted when the level's key equals Level.f_46430_; other dimensions
        // get the message below.
        if (!level.m_46472_().equals(Level.f_46430_)) {
            player.m_5661_(Component.m_237113_("The Phobetor Ritual must be performed in The End."), true);
            return false;
        }
        if (!hasFreeTheEnd(player)) {
            player.m_5661_(Component.m_237113_("You must get the Free The End achievement first."), true);
            return false;
        }
        if (!isValidRitualStructure(level, brazierPos)) {
            player.m_5661_(Component.m_237113_("The Phobetor Ritual requires the Brazier at the center, four Return Altars diagonally between the spires, and four spire towers north, south, east, and west."), true);
            return false;
        }

        // Offerings are read after the layout check, so all four altar positions are already known
        // to hold Return Altar blocks.
        PhobetorOfferings offerings = collectPhobetorOfferings(level, brazierPos);
        if (!offerings.valid()) {
            player.m_5661_(Component.m_237113_("Each diagonal Return Altar needs 1 Soul Ingot, 1 Flame Soul, and one unique special item: Totem of Souls, Seeker's Heart, Seeker Soul, or Seeker Orb."), true);
            return false;
        }
        if (isRitualAlreadyRunning(level.m_46472_(), brazierPos)) {
            player.m_5661_(Component.m_237113_("The Phobetor Ritual is already waking."), true);
            return false;
        }

        consumePhobetorOfferings(level, brazierPos);

        // The stored center comes from m_7949_() on the brazier position rather than the position
        // object as passed in.
        ACTIVE_RITUALS.add(new ActiveRitual(level.m_46472_(), brazierPos.m_7949_()));
        level.m_5594_(null, brazierPos, SoundEvents.f_11860_, SoundSource.BLOCKS, 1.4f, 0.55f);
        level.m_5594_(null, brazierPos, SoundEvents.f_12563_, SoundSource.HOSTILE, 0.8f, 0.7f);
        player.m_213846_(Component.m_237113_("The Phobetor Ritual begins. The End grows dark."));
        return true;
    }

    public static void tryStartFromAltar(ServerLevel level, BlockPos altarPos, ServerPlayer player) {
    }

    /**
     * Looks up the advancement through the server; if the server has no such advancement it
     * returns false instead of failing.
     */
    private static boolean hasFreeTheEnd(ServerPlayer player) {
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(FREE_THE_END);
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /**
     * The center must be the brazier itself, then the four diagonal altars, then the four spire
     * towers; && stops at the first part that fails.
     */
    private static boolean isValidRitualStructure(ServerLevel level, BlockPos center) {
        if (!level.m_8055_(center).m_60713_(ModBlocks.RITUAL_BRAZIER.get())) {
            return false;
        }

        return hasPhobetorReturnAltars(level, center)
            && isSideSpire(level, center.m_122013_(4))
            && isSideSpire(level, center.m_122020_(4))
            && isSideSpire(level, center.m_122030_(4))
            && isSideSpire(level, center.m_122025_(4));
    }

    private static boolean hasPhobetorReturnAltars(ServerLevel level, BlockPos center) {
        for (BlockPos offset : getPhobetorAltarOffsets()) {
            if (!level.m_8055_(center.m_121955_(offset)).m_60713_(ModBlocks.RETURN_ALTAR.get())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new array is built on each call; the four corners sit two blocks out on both horizontal
     * axes at the center's height, e.g. center (10,64,10) gives altars at (12,64,12), (12,64,8),
     * (8,64,12) and (8,64,8).
     */
    private static BlockPos[] getPhobetorAltarOffsets() {
        return new BlockPos[]{
            new BlockPos(2, 0, 2),
            new BlockPos(2, 0, -2),
            new BlockPos(-2, 0, 2),
            new BlockPos(-2, 0, -2)
        };
    }

    /**
     * Flags are combined over all four altars: each altar must hold its base offering, while a
     * special item counts wherever it sits. For example, one altar holding the totem and the other
     * three holding the heart, soul and orb sets all four flags. An altar position with no
     * ReturnAltarBlockEntity counts as missing its base.
     */
    private static PhobetorOfferings collectPhobetorOfferings(ServerLevel level, BlockPos center) {
        PhobetorOfferings offerings = new PhobetorOfferings();

        for (BlockPos offset : getPhobetorAltarOffsets()) {
            if (!(level.m_7702_(center.m_121955_(offset)) instanceof ReturnAltarBlockEntity altar)) {
                offerings.missingBase = true;
                continue;
            }

            if (!altar.hasPhobetorBaseOffering()) {
                offerings.missingBase = true;
            }
            if (altar.hasPhobetorTotemOfSouls()) {
                offerings.totem = true;
            }
            if (altar.hasPhobetorSeekersHeart()) {
                offerings.heart = true;
            }
            if (altar.hasPhobetorSeekerSoul()) {
                offerings.soul = true;
            }
            if (altar.hasPhobetorSeekerOrb()) {
                offerings.orb = true;
            }
        }

        return offerings;
    }

    /**
     * Only positions that still hold a ReturnAltarBlockEntity are emptied; others are skipped
     * silently.
     */
    private static void consumePhobetorOfferings(ServerLevel level, BlockPos center) {
        for (BlockPos offset : getPhobetorAltarOffsets()) {
            if (level.m_7702_(center.m_121955_(offset)) instanceof ReturnAltarBlockEntity altar) {
                altar.consumePhobetorAltarOfferings();
            }
        }
    }

    /**
     * A spire is valid only if the base and the block from m_7494_() are spire blocks and the
     * block from m_6630_(2) is a tip block.
     */
    private static boolean isSideSpire(ServerLevel level, BlockPos base) {
        return level.m_8055_(base).m_60713_(ModBlocks.RITUAL_SPIRE.get())
            && level.m_8055_(base.m_7494_()).m_60713_(ModBlocks.RITUAL_SPIRE.get())
            && level.m_8055_(base.m_6630_(2)).m_60713_(ModBlocks.RITUAL_TIP.get());
    }

    /**
     * Collects what the four altars hold; all flags start false, so an empty altar set is invalid.
     */
    private static class PhobetorOfferings {
        private boolean missingBase;
        private boolean totem;
        private boolean heart;
        private boolean soul;
        private boolean orb;

        private boolean valid() {
            return !missingBase && totem && heart && soul && orb;
        }
    }

    /**
     * Blocks a second ritual in the same dimension whose center value from m_123331_ is below 64 *
     * 64 (4096), even if the new brazier is a different one. Rituals in other dimensions never
     * block each other.
     */
    private static boolean isRitualAlreadyRunning(ResourceKey<Level> dimension, BlockPos center) {
        for (ActiveRitual ritual : ACTIVE_RITUALS) {
            if (ritual.dimension.equals(dimension) && ritual.center.m_123331_(center) < 64 * 64) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks handle only the END phase, so each ritual advances exactly once per server tick,
        // not twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // An explicit iterator is used so finished or orphaned rituals can be removed while the
        // list is being walked.
        Iterator<ActiveRitual> iterator = ACTIVE_RITUALS.iterator();
        while (iterator.hasNext()) {
            ActiveRitual ritual = iterator.next();
            ServerLevel level = event.getServer().m_129880_(ritual.dimension);
            // If the server no longer returns a level for the stored dimension, the ritual is
            // dropped without spawning anything.
            if (level == null) {
                iterator.remove();
                continue;
            }

            // The counter is raised before tickRitual runs, so the first tick seen is 1 and the
            // final one is 600, when finishRitual runs and the entry is removed.
            ritual.ticks++;
            tickRitual(level, ritual);

            if (ritual.ticks >= RITUAL_DURATION_TICKS) {
                finishRitual(level, ritual.center);
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onPhobetorDeath(LivingDeathEvent event) {
        // Only a FirstThalleousEntity in a server level that carries the ritual tag triggers
        // teardown; other deaths of the same entity type are ignored.
        if (!(event.getEntity() instanceof FirstThalleousEntity phobetor)) {
            return;
        }
        if (!(phobetor.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!phobetor.getPersistentData().m_128471_(RITUAL_BOSS_TAG)) {
            return;
        }

        // Rebuilds the ritual center from the three coordinates finishRitual stored, so teardown
        // works even though the ritual itself left the list when the boss spawned.
        BlockPos center = new BlockPos(
            phobetor.getPersistentData().m_128451_(RITUAL_X_TAG),
            phobetor.getPersistentData().m_128451_(RITUAL_Y_TAG),
            phobetor.getPersistentData().m_128451_(RITUAL_Z_TAG)
        );
        deconstructRitual(level, center);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Rituals live only in memory; stopping the server drops any that were still running.
        ACTIVE_RITUALS.clear();
    }

    private static void tickRitual(ServerLevel level, ActiveRitual ritual) {
        // Progress is the share of the ritual elapsed, capped at 1.0; at tick 300 it is 0.5.
        double progress = Math.min(1.0, ritual.ticks / (double) RITUAL_DURATION_TICKS);

        // The ring is regrown every 5 ticks, so the particle burst below runs every tick while the
        // block placement runs only one tick in five.
        if (ritual.ticks % 5 == 0) {
            growTentacleCircle(level, ritual.center, progress);
        }

        level.m_8767_(
            ParticleTypes.f_123762_,
            ritual.center.m_123341_() + 0.5,
            ritual.center.m_123342_() + 1.3,
            ritual.center.m_123343_() + 0.5,
            8,
            1.2,
            0.4,
            1.2,
            0.015
        );

        // The meteor falls during the last 100 ticks of the ritual
        if (ritual.ticks > RITUAL_DURATION_TICKS - 100) {
            // meteorTicks runs from 1 at ritual tick 501 up to 100 at tick 600.
            spawnMeteorTrail(level, ritual.center, ritual.ticks - (RITUAL_DURATION_TICKS - 100));
        }
    }

    /**
     * Places shadow stone on 96 columns spaced evenly around a circle of radius 40. The height
     * grows with progress: at progress 0.5 the height is ceil(5.0) = 5, at 1.0 it is 10, and it
     * never drops below 1. Repeated calls only fill positions still open, so earlier blocks are
     * kept.
     */
    private static void growTentacleCircle(ServerLevel level, BlockPos center, double progress) {
        int columns = 96;
        int maxHeight = Math.max(1, (int) Math.ceil(progress * TENTACLE_HEIGHT));

        for (int i = 0; i < columns; i++) {
            double angle = (2.0 * Math.PI * i) / columns;
            int baseX = center.m_123341_() + (int) Math.round(Math.cos(angle) * TENTACLE_RADIUS);
            int baseZ = center.m_123343_() + (int) Math.round(Math.sin(angle) * TENTACLE_RADIUS);
            // Staggers neighbouring columns so the tentacles have uneven heights
            int localMax = Math.max(1, maxHeight - (i * 7 % 3));

            for (int y = -localMax; y <= localMax; y++) {
                int absY = Math.abs(y);
                // Each layer shifts sideways by up to about one block, found by rounding a sine
                // and cosine of 1.2 times a value based on the distance from the center height; a
                // layer above and below at the same distance share one offset.
                int wiggleX = (int) Math.round(Math.sin((absY * 0.8) + angle) * 1.2);
                int wiggleZ = (int) Math.round(Math.cos((absY * 0.8) + angle) * 1.2);
                BlockPos pos = new BlockPos(baseX + wiggleX, center.m_123342_() + y, baseZ + wiggleZ);

                BlockState existing = level.m_8055_(pos);
                // At or above the center height a block is placed only where m_60795_ holds; below
                // it, the block f_50259_ may also be replaced.
                boolean canGrowUp = y >= 0 && existing.m_60795_();
                boolean canGrowDown = y < 0 && (existing.m_60795_() || existing.m_60713_(Blocks.f_50259_));
                if (canGrowUp || canGrowDown) {
                    level.m_7731_(pos, ModBlocks.SHADOW_STONE.get().m_49966_(), 3);
                }

                // The top and bottom layer of a column get a particle puff on about one call in
                // four, from a random value 0 to 3 equal to 0.
                if ((y == localMax || y == -localMax) && level.f_46441_.m_188503_(4) == 0) {
                    level.m_8767_(
                        ParticleTypes.f_123762_,
                        pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.7,
                        pos.m_123343_() + 0.5,
                        2,
                        0.12,
                        0.18,
                        0.12,
                        0.004
                    );
                }
            }
        }
    }

    /**
     * The trail drops straight down over the brazier from 55 blocks above the center to 1 block
     * above. At meteorTicks 50 the fall progress is 0.5, so the trail is at 55 - 27 = 28 blocks
     * up.
     */
    private static void spawnMeteorTrail(ServerLevel level, BlockPos center, int meteorTicks) {
        double fallProgress = Math.min(1.0, meteorTicks / 100.0);
        double y = center.m_123342_() + 55.0 - fallProgress * 54.0;
        double x = center.m_123341_() + 0.5;
        double z = center.m_123343_() + 0.5;

        level.m_8767_(ParticleTypes.f_123755_, x, y, z, 18, 1.2, 0.3, 1.2, 0.02);
        level.m_8767_(ParticleTypes.f_123745_, x, y, z, 10, 0.8, 0.2, 0.8, 0.04);

        // With meteorTicks from 1 to 100, the sound plays at 20, 40, 60, 80 and 100, five times in
        // all.
        if (meteorTicks % 20 == 0) {
            level.m_5594_(null, center, SoundEvents.f_12090_, SoundSource.WEATHER, 1.2f, 0.45f);
        }
    }

    /**
     * Particles and the explosion come first, then the boss, then the closing sounds. The ritual
     * is removed from the list by the caller, not here.
     */
    private static void finishRitual(ServerLevel level, BlockPos center) {
        level.m_8767_(ParticleTypes.f_123745_, center.m_123341_() + 0.5, center.m_123342_() + 2.0, center.m_123343_() + 0.5, 180, 3.0, 2.5, 3.0, 0.12);
        level.m_8767_(ParticleTypes.f_123755_, center.m_123341_() + 0.5, center.m_123342_() + 2.0, center.m_123343_() + 0.5, 120, 3.0, 2.5, 3.0, 0.08);
        level.m_254849_(null, center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5, 6.0f, Level.ExplosionInteraction.NONE);

        FirstThalleousEntity boss = ModEntities.FIRST_THALLEOUS.get().m_20615_(level);
        // If the entity type gives no entity, the effects and sounds still play but no boss
        // appears, so nothing will later trigger teardown.
        if (boss != null) {
            boss.m_7678_(center.m_123341_() + 0.5, center.m_123342_() + 2.0, center.m_123343_() + 0.5, 0.0f, 0.0f);
            boss.m_21530_();
            boss.m_6593_(Component.m_237113_("Phobetor"));
            boss.m_20340_(true);
            boss.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
            // These four entries tie the boss to this ritual's center; onPhobetorDeath reads them
            // with the same keys.
            boss.getPersistentData().m_128379_(RITUAL_BOSS_TAG, true);
            boss.getPersistentData().m_128405_(RITUAL_X_TAG, center.m_123341_());
            boss.getPersistentData().m_128405_(RITUAL_Y_TAG, center.m_123342_());
            boss.getPersistentData().m_128405_(RITUAL_Z_TAG, center.m_123343_());
            // Health is set to the value from m_21233_ before the entity is added to the level.
            boss.m_21153_(boss.m_21233_());
            level.m_7967_(boss);
        }

        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.BLOCKS, 2.0f, 0.55f);
        level.m_5594_(null, center, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.5f, 0.75f);
    }

    /**
     * Blocks are broken before the closing particles and sound play at the center.
     */
    private static void deconstructRitual(ServerLevel level, BlockPos center) {
        breakTentacleCircle(level, center);
        breakRitualStructure(level, center);
        level.m_8767_(ParticleTypes.f_123755_, center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5, 140, 3.0, 2.5, 3.0, 0.08);
        level.m_8767_(ParticleTypes.f_123745_, center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5, 90, 2.0, 1.8, 2.0, 0.05);
        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.BLOCKS, 1.4f, 0.65f);
    }

    /**
     * Repeats the growth layout at full height (TENTACLE_HEIGHT in place of the progress-based
     * height), so every position the ring could have filled is visited. Only shadow stone is
     * removed, leaving any other block in those positions untouched.
     */
    private static void breakTentacleCircle(ServerLevel level, BlockPos center) {
        int columns = 96;
        for (int i = 0; i < columns; i++) {
            double angle = (2.0 * Math.PI * i) / columns;
            int baseX = center.m_123341_() + (int) Math.round(Math.cos(angle) * TENTACLE_RADIUS);
            int baseZ = center.m_123343_() + (int) Math.round(Math.sin(angle) * TENTACLE_RADIUS);
            int localMax = Math.max(1, TENTACLE_HEIGHT - (i * 7 % 3));

            for (int y = -localMax; y <= localMax; y++) {
                int absY = Math.abs(y);
                int wiggleX = (int) Math.round(Math.sin((absY * 0.8) + angle) * 1.2);
                int wiggleZ = (int) Math.round(Math.cos((absY * 0.8) + angle) * 1.2);
                BlockPos pos = new BlockPos(baseX + wiggleX, center.m_123342_() + y, baseZ + wiggleZ);
                if (level.m_8055_(pos).m_60713_(ModBlocks.SHADOW_STONE.get())) {
                    // The false argument is passed to m_46961_ for both tentacle and ritual
                    // blocks, the same way each time.
                    level.m_46961_(pos, false);
                }
            }
        }
    }

    /**
     * Visits the same positions isValidRitualStructure checks: the center, the four diagonal
     * altars and the three positions of each spire.
     */
    private static void breakRitualStructure(ServerLevel level, BlockPos center) {
        breakIfRitualBlock(level, center);

        for (BlockPos offset : getPhobetorAltarOffsets()) {
            breakIfRitualBlock(level, center.m_121955_(offset));
        }

        breakSideSpire(level, center.m_122013_(4));
        breakSideSpire(level, center.m_122020_(4));
        breakSideSpire(level, center.m_122030_(4));
        breakSideSpire(level, center.m_122025_(4));
    }

    private static void breakSideSpire(ServerLevel level, BlockPos base) {
        breakIfRitualBlock(level, base);
        breakIfRitualBlock(level, base.m_7494_());
        breakIfRitualBlock(level, base.m_6630_(2));
    }

    /**
     * Removes a position only if it still holds one of the four ritual block types, so blocks that
     * players have since replaced are left alone.
     */
    private static void breakIfRitualBlock(ServerLevel level, BlockPos pos) {
        if (level.m_8055_(pos).m_60713_(ModBlocks.RITUAL_BRAZIER.get())
            || level.m_8055_(pos).m_60713_(ModBlocks.RETURN_ALTAR.get())
            || level.m_8055_(pos).m_60713_(ModBlocks.RITUAL_SPIRE.get())
            || level.m_8055_(pos).m_60713_(ModBlocks.RITUAL_TIP.get())) {
            level.m_46961_(pos, false);
        }
    }

    /**
     * One running ritual: the dimension and center are fixed when it starts, and ticks is the
     * count raised once per server tick.
     */
    private static class ActiveRitual {
        private final ResourceKey<Level> dimension;
        private final BlockPos center;
        private int ticks;

        private ActiveRitual(ResourceKey<Level> dimension, BlockPos center) {
            this.dimension = dimension;
            this.center = center;
            this.ticks = 0;
        }
    }
}
