/*
 * Runs a timed, three-stage ritual that strips the Accursed Life from a player. tryStart checks
 * the player's curse state, the brazier offerings and four diagonal Return Altars, consumes the
 * offerings and registers an ActiveMortalSeverance in a static map. At the end of each server
 * tick, tickLevel advances the rituals in that level. BUILDING spreads infected blocks and a ring
 * wall while recording the blocks they replace, then spawns a tagged wither skeleton and moves to
 * FIGHTING. The boss's death, traced back through its persistent-data ritual id, starts
 * DECONSTRUCTING, which puts recorded blocks back before the ritual is dropped. Both maps live
 * only in memory and are cleared when the server stops.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MortalSeveranceRitual {
    /**
     * Four diagonal corners two blocks out on the brazier's own Y level; findAltars looks only at
     * these positions.
     */
    private static final BlockPos[] ALTAR_OFFSETS = new BlockPos[] {
        new BlockPos(2, 0, 2),
        new BlockPos(-2, 0, 2),
        new BlockPos(2, 0, -2),
        new BlockPos(-2, 0, -2)
    };

    /**
     * 20 ticks × 60 seconds × 3 = 3600 ticks, three minutes at the normal tick rate.
     */
    private static final int BUILD_DURATION_TICKS = 20 * 60 * 3;
    /**
     * Same 3600-tick span, used both as the restore pace and as a hard time limit for
     * deconstruction.
     */
    private static final int DECONSTRUCT_DURATION_TICKS = 20 * 60 * 3;
    /**
     * Distance in blocks from the brazier to each wall column's base; 96 columns on a
     * circumference of about 251 blocks leaves roughly 2.6 blocks between bases.
     */
    private static final int PHOBETOR_TENTACLE_RADIUS = 40;
    /**
     * Largest half-height of a wall column, which grows both above and below the brazier's Y
     * level.
     */
    private static final int PHOBETOR_TENTACLE_HEIGHT = 10;
    /**
     * The tag marks a boss as a ritual boss, and the ritual id key is what onCursedSoulDeath uses
     * to find its ritual again.
     */
    private static final String CURSED_SOUL_TAG = "RorCursedSoulBoss";
    private static final String CURSED_SOUL_RITUAL_ID = "RorCursedSoulRitualId";
    private static final String CURSED_SOUL_OWNER_ID = "RorCursedSoulOwnerId";

    /**
     * Keyed by each ritual's random id rather than by player, so finding a player's ritual means
     * scanning the values.
     */
    private static final Map<UUID, ActiveMortalSeverance> ACTIVE_RITUALS = new HashMap<>();
    /**
     * Boss UUID to ritual id; an entry is added when the boss spawns and removed when it dies or
     * is discarded.
     */
    private static final Map<UUID, UUID> BOSS_TO_RITUAL = new HashMap<>();

    /**
     * Each check, in order, sends a gold action-bar message and returns false before anything is
     * consumed; offerings are taken only after every check has passed.
     */
    public static boolean tryStart(ServerLevel level, BlockPos brazierPos, ServerPlayer player, RitualBrazierBlockEntity brazier) {
        if (!PlayerCurseState.isAccursed(player)) {
            player.m_5661_(Component.m_237113_("You are already mortal. There is no Accursed Life to sever.").m_130940_(ChatFormatting.GOLD), true);
            return false;
        }

        if (hasActiveRitualFor(player)) {
            player.m_5661_(Component.m_237113_("Your soul is already bound to an active severance ritual.").m_130940_(ChatFormatting.GOLD), true);
            return false;
        }

        if (!brazier.hasMortalSeveranceBrazierOfferings()) {
            player.m_5661_(Component.m_237113_("The Brazier needs 1 Crystal Heart, 2 Flame Souls, and 1 Totem of Undying.").m_130940_(ChatFormatting.GOLD), true);
            return false;
        }

        // Only corners holding both a Return Altar block and its block entity are returned, so
        // fewer than four means at least one corner fails.
        List<ReturnAltarBlockEntity> altars = findAltars(level, brazierPos);
        if (altars.size() < 4) {
            player.m_5661_(Component.m_237113_("The Rite of Mortal Severance needs four diagonal Return Altars around the Brazier.").m_130940_(ChatFormatting.GOLD), true);
            return false;
        }

        for (ReturnAltarBlockEntity altar : altars) {
            if (!altar.hasMortalSeveranceOffering()) {
                player.m_5661_(Component.m_237113_("Every Return Altar needs 4 Flame Souls.").m_130940_(ChatFormatting.GOLD), true);
                return false;
            }
        }

        // Altar consumption is skipped when this ability flag is set, while the brazier
        // consumption below runs in every case and is handed the player.
        if (!player.m_150110_().f_35937_) {
            for (ReturnAltarBlockEntity altar : altars) {
                altar.consumeMortalSeveranceOffering();
            }
        }
        brazier.consumeMortalSeveranceBrazierOfferings(player);

        // Targets are fixed once against the terrain as it stands now; building later converts
        // them in list order, nearest first.
        List<BlockPos> tentacleTargets = generateTentacleTargets(level, brazierPos);
        ActiveMortalSeverance ritual = new ActiveMortalSeverance(level.m_46472_(), brazierPos.m_7949_(), player.m_20148_(), tentacleTargets);
        // Shows the bar at once; each later tick re-adds the owner when they are found in the
        // ritual's level.
        ritual.timerBar.m_6543_(player);
        ACTIVE_RITUALS.put(ritual.id, ritual);

        player.m_213846_(Component.m_237113_("Be prepared to fight the curse of souls").m_130940_(ChatFormatting.DARK_PURPLE));
        level.m_5594_(null, brazierPos, SoundEvents.f_12563_, SoundSource.BLOCKS, 0.55F, 1.8F);
        level.m_8767_(
            ParticleTypes.f_235898_,
            brazierPos.m_123341_() + 0.5D,
            brazierPos.m_123342_() + 1.2D,
            brazierPos.m_123343_() + 0.5D,
            90,
            1.0D,
            0.7D,
            1.0D,
            0.04D
        );
        return true;
    }

    /**
     * Only the END phase is handled, so each ritual advances once per server tick instead of
     * twice.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (ServerLevel level : event.getServer().m_129785_()) {
            tickLevel(level);
        }
    }

    /**
     * Ignores any death that is not a wither skeleton carrying the boss tag and a readable ritual
     * id; if that ritual is no longer in the map, nothing happens.
     */
    @SubscribeEvent
    public static void onCursedSoulDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof WitherSkeleton boss)) {
            return;
        }
        if (!boss.getPersistentData().m_128471_(CURSED_SOUL_TAG)) {
            return;
        }

        UUID ritualId = getOptionalUUID(boss, CURSED_SOUL_RITUAL_ID);
        if (ritualId == null) {
            return;
        }

        ActiveMortalSeverance ritual = ACTIVE_RITUALS.get(ritualId);
        if (ritual != null) {
            // Switches the ritual to deconstruction with a fresh timer; the next tick of its level
            // starts restoring blocks.
            ritual.startDeconstructing();
            BOSS_TO_RITUAL.remove(boss.m_20148_());

            if (boss.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123748_, boss.m_20185_(), boss.m_20186_() + 1.0D, boss.m_20189_(), 80, 1.0D, 1.0D, 1.0D, 0.05D);
                level.m_5594_(null, boss.m_20183_(), SoundEvents.f_11738_, SoundSource.BLOCKS, 0.85F, 1.2F);
            }
        }
    }

    /**
     * Rituals and boss links are lost here, so after a restart a tagged boss finds no ritual, and
     * blocks still infected are not restored.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE_RITUALS.clear();
        BOSS_TO_RITUAL.clear();
    }

    /**
     * A deconstructing ritual does not count, so the player may start a new ritual while an older
     * site is still being restored.
     */
    private static boolean hasActiveRitualFor(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        for (ActiveMortalSeverance ritual : ACTIVE_RITUALS.values()) {
            if (ritual.playerId.equals(playerId) && ritual.state != RitualState.DECONSTRUCTING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the owner up only in this level, so while they are offline or in another dimension the
     * bar is not re-added.
     */
    private static void attachTimerBarToOwner(ServerLevel level, ActiveMortalSeverance ritual) {
        Player ritualPlayer = level.m_46003_(ritual.playerId);
        if (ritualPlayer instanceof ServerPlayer player) {
            ritual.timerBar.m_6543_(player);
        }
    }

    /**
     * Rounds seconds up: with 3600 ticks, at tick 1 remaining is 3599, so (3599 + 19) / 20 = 180
     * shows "3:00"; at tick 3581 remaining is 19, showing "0:01". The fill is remaining over
     * duration, clamped to 0..1, so durationTicks must not be zero.
     */
    private static void updateTimerBar(ActiveMortalSeverance ritual, String label, int ticks, int durationTicks) {
        int remainingTicks = Math.max(0, durationTicks - ticks);
        int remainingSeconds = (remainingTicks + 19) / 20;
        int minutes = remainingSeconds / 60;
        int seconds = remainingSeconds % 60;
        ritual.timerBar.m_6456_(Component.m_237113_(label + " - " + minutes + ":" + (seconds < 10 ? "0" : "") + seconds));
        ritual.timerBar.m_142711_(Math.max(0.0F, Math.min(1.0F, (float) remainingTicks / (float) durationTicks)));
    }
    /**
     * Iterates a snapshot and removes finished rituals only after the loop, so the map is never
     * changed during iteration; rituals in other dimensions are skipped and do not advance here.
     */
    private static void tickLevel(ServerLevel level) {
        List<UUID> finished = new ArrayList<>();

        for (ActiveMortalSeverance ritual : new ArrayList<>(ACTIVE_RITUALS.values())) {
            if (!ritual.dimension.equals(level.m_46472_())) {
                continue;
            }

            // Exactly one state handler runs per ritual per tick; a state change made now is
            // handled by the new state on the next tick, and only deconstruction sets finished.
            if (ritual.state == RitualState.BUILDING) {
                tickBuilding(level, ritual);
            } else if (ritual.state == RitualState.FIGHTING) {
                tickFighting(level, ritual);
            } else if (ritual.state == RitualState.DECONSTRUCTING) {
                tickDeconstructing(level, ritual);
                if (ritual.finished) {
                    finished.add(ritual.id);
                }
            }
        }

        for (UUID id : finished) {
            ACTIVE_RITUALS.remove(id);
        }
    }

    private static void tickBuilding(ServerLevel level, ActiveMortalSeverance ritual) {
        // The counter starts at 0, so the first building tick is tick 1, which sends the first
        // reminder below.
        ritual.ticks++;
        attachTimerBarToOwner(level, ritual);
        updateTimerBar(ritual, "Rite of Mortal Severance building", ritual.ticks, BUILD_DURATION_TICKS);

        Player ritualPlayer = level.m_46003_(ritual.playerId);
        // Reminders go out at ticks 1, 1200 and 2400, so at the start and after one and two
        // minutes, and only while the owner is in this level.
        if (ritualPlayer instanceof ServerPlayer player && (ritual.ticks == 1 || ritual.ticks == 20 * 60 || ritual.ticks == 20 * 60 * 2)) {
            player.m_213846_(Component.m_237113_("Be prepared to fight the curse of souls").m_130940_(ChatFormatting.DARK_PURPLE));
        }

        double progress = Math.min(1.0D, ritual.ticks / (double) BUILD_DURATION_TICKS);
        // The wall is rebuilt every 5 ticks with heights taken from the current progress; already
        // converted positions keep their first recorded original.
        if (ritual.ticks % 5 == 0) {
            growPhobetorStyleTentacleWall(level, ritual, progress);
        }

        // Convert tentacle targets in proportion to build progress
        int targetConverted = (int) Math.ceil(progress * ritual.tentacleTargets.size());
        // Converts targets at an even pace: with 500 targets, tick 1 gives ceil(500 / 3600) = 1
        // and tick 1800 gives 250, so the last target falls on tick 3600. Targets skipped by
        // infectBlock still advance convertedCount.
        while (ritual.convertedCount < targetConverted && ritual.convertedCount < ritual.tentacleTargets.size()) {
            BlockPos target = ritual.tentacleTargets.get(ritual.convertedCount++);
            infectBlock(level, ritual, target);
        }

        if (ritual.ticks % 10 == 0) {
            level.m_8767_(
                ParticleTypes.f_235898_,
                ritual.brazierPos.m_123341_() + 0.5D,
                ritual.brazierPos.m_123342_() + 1.15D,
                ritual.brazierPos.m_123343_() + 0.5D,
                8,
                1.5D,
                0.4D,
                1.5D,
                0.03D
            );
        }

        // Reaching 3600 ticks ends building; if the boss cannot be spawned, the ritual goes
        // straight to deconstruction.
        if (ritual.ticks >= BUILD_DURATION_TICKS) {
            completeBuildAndSpawnBoss(level, ritual);
        }
    }

    private static void tickFighting(ServerLevel level, ActiveMortalSeverance ritual) {
        // A fight without a recorded boss id cannot end by a death event, so it is moved on at
        // once.
        if (ritual.bossId == null) {
            ritual.startDeconstructing();
            return;
        }

        // Each tick looks the boss up by UUID in this level and refreshes the stored reference
        // while the boss is loaded.
        Entity bossEntity = level.m_8791_(ritual.bossId);
        if (bossEntity != null) {
            ritual.bossEntity = bossEntity;
        } else if (ritual.bossEntity != null && ritual.bossEntity.m_146911_() == Entity.RemovalReason.DISCARDED) {
            // A boss discarded without dying, e.g. on peaceful, moves the ritual on as well.
            BOSS_TO_RITUAL.remove(ritual.bossId);
            ritual.startDeconstructing();
            return;
        }
        // While the boss is unloaded or dead the ritual waits; the tagged death event or a
        // discarded boss moves it on to deconstruction.
        if (!(bossEntity instanceof WitherSkeleton boss) || !boss.m_6084_()) {
            return;
        }

        Player ritualPlayer = level.m_46003_(ritual.playerId);
        // Re-targets the owner every 40 of the boss's own ticks, and only while the owner is in
        // this level.
        if (ritualPlayer instanceof ServerPlayer player && boss.f_19797_ % 40 == 0) {
            boss.m_6710_(player);
        }

        attachTimerBarToOwner(level, ritual);
        ritual.timerBar.m_6456_(Component.m_237113_("Defeat the Cursed Soul"));
        // During the fight the bar shows the boss's health as a fraction of its maximum, clamped
        // to 0..1.
        ritual.timerBar.m_142711_(Math.max(0.0F, Math.min(1.0F, boss.m_21223_() / boss.m_21233_())));

        if (boss.f_19797_ % 12 == 0) {
            level.m_8767_(ParticleTypes.f_123745_, boss.m_20185_(), boss.m_20186_() + 1.5D, boss.m_20189_(), 4, 0.45D, 0.9D, 0.45D, 0.02D);
            level.m_8767_(ParticleTypes.f_123762_, boss.m_20185_(), boss.m_20186_() + 1.3D, boss.m_20189_(), 3, 0.35D, 0.6D, 0.35D, 0.01D);
        }
    }

    /**
     * The ritual's ticks were reset to 0 by startDeconstructing, so the timer counts the full 3600
     * ticks from here.
     */
    private static void tickDeconstructing(ServerLevel level, ActiveMortalSeverance ritual) {
        ritual.ticks++;
        attachTimerBarToOwner(level, ritual);
        updateTimerBar(ritual, "Rite of Mortal Severance deconstructing", ritual.ticks, DECONSTRUCT_DURATION_TICKS);

        // Restore blocks in reverse order of their recording
        if (ritual.restoreOrder.isEmpty()) {
            // Built once, on the first deconstruction tick, from every recorded position. With
            // nothing recorded the list stays empty, and the finish check below ends the ritual on
            // that same tick.
            ritual.restoreOrder = new ArrayList<>(ritual.originalBlocks.keySet());
            Collections.reverse(ritual.restoreOrder);
        }

        // Same even pacing as building: with 900 positions, tick 4 gives ceil(4 / 3600 × 900) = 1,
        // and tick 3600 gives all 900.
        int targetRestored = (int) Math.ceil((ritual.ticks / (double) DECONSTRUCT_DURATION_TICKS) * ritual.restoreOrder.size());
        while (ritual.restoredCount < targetRestored && ritual.restoredCount < ritual.restoreOrder.size()) {
            BlockPos pos = ritual.restoreOrder.get(ritual.restoredCount++);
            BlockState original = ritual.originalBlocks.get(pos);
            // Only positions that still hold one of the three shadow blocks are reset, so anything
            // changed since infection is left alone but still counted as processed.
            if (original != null && canRestore(level, pos)) {
                level.m_46597_(pos, original);
                if (ritual.restoredCount % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, 2, 0.18D, 0.05D, 0.18D, 0.01D);
                }
            }
        }

        if (ritual.ticks % 40 == 0) {
            level.m_8767_(
                ParticleTypes.f_123810_,
                ritual.brazierPos.m_123341_() + 0.5D,
                ritual.brazierPos.m_123342_() + 1.15D,
                ritual.brazierPos.m_123343_() + 0.5D,
                18,
                1.6D,
                0.6D,
                1.6D,
                0.025D
            );
        }

        // Ends when the time runs out or every position has been processed, marking the ritual for
        // removal after tickLevel's loop.
        if (ritual.ticks >= DECONSTRUCT_DURATION_TICKS || ritual.restoredCount >= ritual.restoreOrder.size()) {
            ritual.finished = true;
            ritual.timerBar.m_7706_();
            Player ritualPlayer = level.m_46003_(ritual.playerId);
            if (ritualPlayer instanceof ServerPlayer player) {
                player.m_213846_(Component.m_237113_("The cursed ground releases its grip and the ritual site returns to normal.").m_130940_(ChatFormatting.GOLD));
            }
        }
    }

    /**
     * If the owner is not in this level when building ends, the ritual deconstructs without
     * lifting the curse.
     */
    private static void completeBuildAndSpawnBoss(ServerLevel level, ActiveMortalSeverance ritual) {
        Player ritualPlayer = level.m_46003_(ritual.playerId);
        if (!(ritualPlayer instanceof ServerPlayer player)) {
            ritual.startDeconstructing();
            return;
        }

        // The curse and symbiote are removed and the player is healed before the boss is made, so
        // this happens even if spawning fails below.
        ShadowSymbioteState.removeSymbiote(player);
        PlayerCurseState.cleanseAccursedLife(player);
        player.m_21153_(player.m_21233_());

        WitherSkeleton boss = EntityType.f_20497_.m_20615_(level);
        if (boss == null) {
            ritual.startDeconstructing();
            return;
        }

        boss.m_7678_(ritual.brazierPos.m_123341_() + 0.5D, ritual.brazierPos.m_123342_() + 1.0D, ritual.brazierPos.m_123343_() + 0.5D, 0.0F, 0.0F);
        boss.m_6593_(Component.m_237113_("Cursed Soul"));
        boss.m_20340_(true);
        boss.m_21530_();
        // The tag and ids go into persistent data before the boss is added to the level;
        // onCursedSoulDeath reads them back.
        boss.getPersistentData().m_128379_(CURSED_SOUL_TAG, true);
        boss.getPersistentData().m_128362_(CURSED_SOUL_RITUAL_ID, ritual.id);
        boss.getPersistentData().m_128362_(CURSED_SOUL_OWNER_ID, ritual.playerId);

        boss.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
        boss.m_21409_(EquipmentSlot.MAINHAND, 0.0F);

        // Each attribute is set only if the boss has it, so a missing attribute is skipped instead
        // of throwing.
        if (boss.m_21051_(Attributes.f_22276_) != null) {
            boss.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
        }
        if (boss.m_21051_(Attributes.f_22281_) != null) {
            boss.m_21051_(Attributes.f_22281_).m_22100_(15.0D);
        }
        if (boss.m_21051_(Attributes.f_22279_) != null) {
            boss.m_21051_(Attributes.f_22279_).m_22100_(0.25D);
        }
        if (boss.m_21051_(Attributes.f_22277_) != null) {
            boss.m_21051_(Attributes.f_22277_).m_22100_(64.0D);
        }
        if (boss.m_21051_(Attributes.f_22278_) != null) {
            boss.m_21051_(Attributes.f_22278_).m_22100_(0.75D);
        }

        // Scales the boss to 1.25 times its base size through Pehkui and marks the scale as
        // persistent.
        ScaleData scale = ScaleTypes.BASE.getScaleData(boss);
        scale.setScale(1.25F);
        scale.setTargetScale(1.25F);
        scale.setPersistence(true);

        // Health is set to 100 explicitly after the attribute changes, before the boss enters the
        // level.
        boss.m_21153_(100.0F);
        level.m_7967_(boss);
        boss.m_6710_(player);

        ritual.bossId = boss.m_20148_();
        ritual.bossEntity = boss;
        BOSS_TO_RITUAL.put(boss.m_20148_(), ritual.id);
        // Ticks are reset here, though the fight stage does not read them; deconstruction resets
        // them again.
        ritual.state = RitualState.FIGHTING;
        ritual.ticks = 0;

        level.m_5594_(null, ritual.brazierPos, SoundEvents.f_12563_, SoundSource.HOSTILE, 0.9F, 0.75F);
        level.m_8767_(ParticleTypes.f_123745_, boss.m_20185_(), boss.m_20186_() + 1.5D, boss.m_20189_(), 140, 0.9D, 1.2D, 0.9D, 0.06D);
        player.m_213846_(Component.m_237113_("The curse is severed, but the Cursed Soul rises to reclaim you.").m_130940_(ChatFormatting.DARK_RED));
    }
    /**
     * Checks the block type first and then the block entity; the result follows the order of
     * ALTAR_OFFSETS.
     */
    private static List<ReturnAltarBlockEntity> findAltars(ServerLevel level, BlockPos brazierPos) {
        List<ReturnAltarBlockEntity> altars = new ArrayList<>();
        for (BlockPos offset : ALTAR_OFFSETS) {
            BlockPos pos = brazierPos.m_121955_(offset);
            if (!level.m_8055_(pos).m_60713_(ModBlocks.RETURN_ALTAR.get())) {
                continue;
            }
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof ReturnAltarBlockEntity altar) {
                altars.add(altar);
            }
        }
        return altars;
    }

    // Ring of wiggling shadow stone columns around the brazier, growing with build progress
    private static void growPhobetorStyleTentacleWall(ServerLevel level, ActiveMortalSeverance ritual, double progress) {
        // 96 columns spread evenly around the circle, 2π / 96 radians apart.
        int columns = 96;
        // Column height follows progress: at progress 0.05, ceil(0.5) = 1; at progress 1 it
        // reaches 10, and it never drops below 1.
        int maxHeight = Math.max(1, (int)Math.ceil(progress * PHOBETOR_TENTACLE_HEIGHT));

        for (int i = 0; i < columns; i++) {
            double angle = (Math.PI * 2.0D * i) / columns;
            int baseX = ritual.brazierPos.m_123341_() + (int)Math.round(Math.cos(angle) * PHOBETOR_TENTACLE_RADIUS);
            int baseZ = ritual.brazierPos.m_123343_() + (int)Math.round(Math.sin(angle) * PHOBETOR_TENTACLE_RADIUS);
            // (i × 7) % 3 cycles 0, 1, 2 over consecutive columns, so neighbouring columns are
            // full height, one shorter and two shorter, with a floor of 1.
            int localMax = Math.max(1, maxHeight - ((i * 7) % 3));

            // Each column runs from localMax below to localMax above the brazier's Y, 2 × localMax
            // + 1 blocks tall.
            for (int y = -localMax; y <= localMax; y++) {
                int absY = Math.abs(y);
                // Rounding sin or cos times 1.2 gives only -1, 0 or 1, so each block shifts at
                // most one block sideways, in a pattern tied to its distance from the brazier's
                // level.
                int wiggleX = (int)Math.round(Math.sin(absY * 0.8D + angle) * 1.2D);
                int wiggleZ = (int)Math.round(Math.cos(absY * 0.8D + angle) * 1.2D);
                BlockPos pos = new BlockPos(baseX + wiggleX, ritual.brazierPos.m_123342_() + y, baseZ + wiggleZ);
                BlockState existing = level.m_8055_(pos);

                // At or above the brazier level, the wall fills only air or blocks that are
                // already shadow blocks; below it, a short list of natural blocks is also
                // replaced.
                boolean canGrowUp = y >= 0 && (existing.m_60795_() || canRestore(level, pos));
                boolean canGrowDown = y < 0 && (existing.m_60795_() || existing.m_60713_(Blocks.f_50259_) || existing.m_60713_(Blocks.f_50493_) || existing.m_60713_(Blocks.f_50440_) || existing.m_60713_(Blocks.f_50069_) || existing.m_60713_(Blocks.f_152550_) || canRestore(level, pos));
                if (canGrowUp || canGrowDown) {
                    placeInfectedWallBlock(level, ritual, pos);
                }

                // Only the two tips of a column can emit particles, each with a 1-in-4 chance per
                // pass.
                if ((y == localMax || y == -localMax) && level.f_46441_.m_188503_(4) == 0) {
                    level.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.7D, pos.m_123343_() + 0.5D, 2, 0.12D, 0.18D, 0.12D, 0.004D);
                }
            }
        }
    }

    /**
     * Leaves ritual structure blocks, one listed block, anything with a block entity and any
     * position holding a fluid untouched.
     */
    private static void placeInfectedWallBlock(ServerLevel level, ActiveMortalSeverance ritual, BlockPos pos) {
        BlockState current = level.m_8055_(pos);
        if (current.m_60713_(ModBlocks.RITUAL_BRAZIER.get())
            || current.m_60713_(ModBlocks.RETURN_ALTAR.get())
            || current.m_60713_(ModBlocks.RITUAL_SPIRE.get())
            || current.m_60713_(ModBlocks.RITUAL_TOWER.get())
            || current.m_60713_(ModBlocks.RITUAL_TOWER_CORE.get())
            || current.m_60713_(Blocks.f_50752_)
            || level.m_7702_(pos) != null
            || !level.m_6425_(pos).m_76178_()) {
            return;
        }

        // putIfAbsent keeps the first state seen, so rerunning the wall over positions it already
        // converted does not record shadow stone as the original.
        ritual.originalBlocks.putIfAbsent(pos.m_7949_(), current);
        level.m_7731_(pos, ModBlocks.SHADOW_STONE.get().m_49966_(), 3);
    }

    /**
     * The radius is the configured value but at least 8. Twelve arms walk outward one block at a
     * time, each with an angle that wobbles by up to 0.28 radians; every third step adds a side
     * sample 0.18 radians over.
     */
    private static List<BlockPos> generateTentacleTargets(ServerLevel level, BlockPos center) {
        int radius = Math.max(8, CommonConfig.deathstoneRadius());
        LinkedHashSet<BlockPos> targets = new LinkedHashSet<>();

        int arms = 12;
        for (int arm = 0; arm < arms; arm++) {
            double baseAngle = (Math.PI * 2.0D * arm) / arms;
            for (int r = 1; r <= radius; r++) {
                double angle = baseAngle + Math.sin(r * 0.65D + arm) * 0.28D;
                int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * r);
                int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * r);
                addSurfaceTarget(level, center, new BlockPos(x, center.m_123342_(), z), targets);

                if (r % 3 == 0) {
                    int sideX = center.m_123341_() + (int) Math.round(Math.cos(angle + 0.18D) * r);
                    int sideZ = center.m_123343_() + (int) Math.round(Math.sin(angle + 0.18D) * r);
                    addSurfaceTarget(level, center, new BlockPos(sideX, center.m_123342_(), sideZ), targets);
                }

                // Every fifth step, except in the last two steps of an arm, a three-block branch
                // leaves at 0.7 radians to one side, with the side alternating by arm parity.
                if (r % 5 == 0 && r < radius - 2) {
                    for (int branch = 1; branch <= 3; branch++) {
                        double branchAngle = angle + (arm % 2 == 0 ? 0.7D : -0.7D);
                        int bx = x + (int) Math.round(Math.cos(branchAngle) * branch);
                        int bz = z + (int) Math.round(Math.sin(branchAngle) * branch);
                        addSurfaceTarget(level, center, new BlockPos(bx, center.m_123342_(), bz), targets);
                    }
                }
            }
        }

        // Deterministic shuffle, then sort outward from the center
        List<BlockPos> result = new ArrayList<>(targets);
        // Seeding from the packed brazier position gives the same order for the same site. The
        // sort that follows is stable, so targets at equal distance keep their shuffled order.
        Collections.shuffle(result, new Random(center.m_121878_()));
        result.sort((a, b) -> Double.compare(a.m_123331_(center), b.m_123331_(center)));
        return result;
    }

    /**
     * Scans from 4 above to 7 below the brazier's Y, 12 levels in all, and keeps the first
     * infectable block; air fails canInfect, so the scan passes through it. A column with no match
     * adds nothing.
     */
    private static void addSurfaceTarget(ServerLevel level, BlockPos center, BlockPos sample, LinkedHashSet<BlockPos> targets) {
        for (int y = center.m_123342_() + 4; y >= center.m_123342_() - 7; y--) {
            BlockPos pos = new BlockPos(sample.m_123341_(), y, sample.m_123343_());
            if (canInfect(level, pos)) {
                targets.add(pos.m_7949_());
                return;
            }
        }
    }

    /**
     * Rechecks the block at conversion time, because the terrain may have changed since the
     * targets were generated.
     */
    private static void infectBlock(ServerLevel level, ActiveMortalSeverance ritual, BlockPos pos) {
        if (!canInfect(level, pos)) {
            return;
        }
        BlockState original = level.m_8055_(pos);
        ritual.originalBlocks.putIfAbsent(pos.m_7949_(), original);

        BlockState infected = chooseInfectedState(original);
        level.m_46597_(pos, infected);

        // convertedCount was already advanced by the caller, so particles show on every third
        // target.
        if (ritual.convertedCount % 3 == 0) {
            level.m_8767_(ParticleTypes.f_235898_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, 4, 0.18D, 0.05D, 0.18D, 0.02D);
        }
    }

    /**
     * Grass turns into shadow grass, a listed group of soft blocks into shadow mud, and everything
     * else into shadow stone.
     */
    private static BlockState chooseInfectedState(BlockState original) {
        if (original.m_60713_(Blocks.f_50440_)) {
            return ModBlocks.SHADOW_GRASS_BLOCK.get().m_49966_();
        }
        if (original.m_60713_(Blocks.f_50493_) || original.m_60713_(Blocks.f_50546_) || original.m_60713_(Blocks.f_152549_) || original.m_60713_(Blocks.f_220864_) || original.m_60713_(Blocks.f_50135_) || original.m_60713_(Blocks.f_50136_) || original.m_60713_(Blocks.f_49992_) || original.m_60713_(Blocks.f_49993_) || original.m_60713_(Blocks.f_49994_)) {
            return ModBlocks.SHADOW_MUD.get().m_49966_();
        }
        return ModBlocks.SHADOW_STONE.get().m_49966_();
    }

    /**
     * Rejects air, fluids, block entities, ritual structure blocks and one listed block, then
     * requires a non-negative hardness, which rules out unbreakable blocks.
     */
    private static boolean canInfect(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()
            || !level.m_6425_(pos).m_76178_()
            || level.m_7702_(pos) != null
            || state.m_60713_(Blocks.f_50752_)
            || state.m_60713_(ModBlocks.RITUAL_BRAZIER.get())
            || state.m_60713_(ModBlocks.RETURN_ALTAR.get())
            || state.m_60713_(ModBlocks.RITUAL_SPIRE.get())
            || state.m_60713_(ModBlocks.RITUAL_TOWER.get())
            || state.m_60713_(ModBlocks.RITUAL_TOWER_CORE.get())) {
            return false;
        }
        return state.m_60800_(level, pos) >= 0.0F;
    }

    /**
     * Only the three shadow blocks count as ritual-made, both for regrowing the wall and for
     * allowing a restore.
     */
    private static boolean canRestore(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(ModBlocks.SHADOW_STONE.get()) || state.m_60713_(ModBlocks.SHADOW_MUD.get()) || state.m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get());
    }

    /**
     * Returns null when the key is absent or reading it throws, so a malformed tag simply leaves
     * the death unhandled.
     */
    private static UUID getOptionalUUID(WitherSkeleton boss, String key) {
        try {
            if (!boss.getPersistentData().m_128403_(key)) {
                return null;
            }
            return boss.getPersistentData().m_128342_(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Stages run in declared order: BUILDING, FIGHTING, DECONSTRUCTING, though any earlier stage
     * can jump straight to deconstruction.
     */
    private enum RitualState {
        BUILDING,
        FIGHTING,
        DECONSTRUCTING
    }

    /**
     * Per-ritual state; only tickLevel and the event handlers of the enclosing class change it,
     * all on the server thread.
     */
    private static class ActiveMortalSeverance {
        private final UUID id = UUID.randomUUID();
        /**
         * Each ritual owns its own bar, so two rituals show two separate bars.
         */
        private final ServerBossEvent timerBar = new ServerBossEvent(Component.m_237113_("Rite of Mortal Severance"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        private final ResourceKey<Level> dimension;
        private final BlockPos brazierPos;
        private final UUID playerId;
        private final List<BlockPos> tentacleTargets;
        /**
         * First-seen state for every position the ritual changed, written both by target infection
         * and by the wall.
         */
        private final Map<BlockPos, BlockState> originalBlocks = new HashMap<>();
        /**
         * Empty until the first deconstruction tick fills it; a new empty list from
         * startDeconstructing forces it to be rebuilt.
         */
        private List<BlockPos> restoreOrder = new ArrayList<>();

        private RitualState state = RitualState.BUILDING;
        private int ticks = 0;
        private int convertedCount = 0;
        private int restoredCount = 0;
        private UUID bossId = null;
        private Entity bossEntity = null;
        private boolean finished = false;

        private ActiveMortalSeverance(ResourceKey<Level> dimension, BlockPos brazierPos, UUID playerId, List<BlockPos> tentacleTargets) {
            this.dimension = dimension;
            this.brazierPos = brazierPos;
            this.playerId = playerId;
            this.tentacleTargets = tentacleTargets;
        }

        /**
         * Can be called from any stage. It restarts the timer and restore progress but keeps
         * originalBlocks, so everything recorded so far is restored.
         */
        private void startDeconstructing() {
            this.state = RitualState.DECONSTRUCTING;
            this.ticks = 0;
            this.restoredCount = 0;
            this.restoreOrder = new ArrayList<>();
            this.timerBar.m_6456_(Component.m_237113_("Rite of Mortal Severance deconstructing"));
            this.timerBar.m_142711_(1.0F);
        }
    }
}
