/*
 * Runs the Ritual Of The Spear, a timed event started at a Ritual Brazier that, after three
 * minutes, gives its owner a spear of the variant set by the brazier's offerings. tryCreateSpear
 * checks for a clash, the four diagonal spires and the offerings, then consumes the offerings and
 * registers an ActiveSpearRitual in a static map. The server tick advances every ritual, refreshes
 * its boss-bar timer, emits particles, sends a wave of three Death Vexes each minute and, at the
 * end, hands over the spear and drops the ritual. All ritual state lives in memory and is cleared
 * when the server stops.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SpearVariant;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpearRitual {
    /**
     * The four corners sit two blocks out on both horizontal axes, at the brazier's own height.
     */
    private static final BlockPos[] SPIRE_OFFSETS = {
            new BlockPos(2, 0, 2), new BlockPos(2, 0, -2), new BlockPos(-2, 0, 2), new BlockPos(-2, 0, -2)
    };
    /**
     * 3600 ticks, which is three minutes at 20 ticks per second.
     */
    private static final int RITUAL_DURATION_TICKS = 3 * 60 * 20;
    /**
     * 1200 ticks. With 3600 in total, waves fall at ticks 1200, 2400 and 3600, giving three waves
     * per ritual.
     */
    private static final int DEATH_VEX_WAVE_INTERVAL_TICKS = 60 * 20;
    private static final int DEATH_VEXES_PER_WAVE = 3;
    /**
     * Private and keyed by each ritual's random id. It is read and changed only by this class's
     * static methods on the server thread's events.
     */
    private static final Map<UUID, ActiveSpearRitual> ACTIVE_RITUALS = new HashMap<>();

    public static boolean tryCreateSpear(ServerLevel level, BlockPos brazierPos, ServerPlayer player, RitualBrazierBlockEntity brazier) {
        // Refuses when a ritual already runs at this brazier position in this dimension, or when
        // the player owns one anywhere. A player can therefore own at most one ritual at a time.
        if (hasActiveRitual(level.m_46472_(), brazierPos, player.m_20148_())) {
            player.m_5661_(Component.m_237113_("A Ritual Of The Spear is already active here or bound to you.")
                    .m_130940_(ChatFormatting.AQUA), true);
            return false;
        }

        if (!hasSpires(level, brazierPos)) {
            player.m_5661_(Component.m_237113_("The Ritual Of The Spear needs four Ritual Spires diagonally around the Brazier.")
                    .m_130940_(ChatFormatting.AQUA), true);
            return false;
        }
        // Offerings are checked last, and every refusal returns before consumption, so a failed
        // attempt costs the player nothing.
        if (!brazier.hasSpearRitualOfferings()) {
            player.m_5661_(Component.m_237113_("The Brazier needs 32 matching Soul items and 8 Soul Flame Rods.")
                    .m_130940_(ChatFormatting.AQUA), true);
            return false;
        }

        // The variant is read before consumeSpearRitualOfferings runs, and this order must be
        // kept.
        SpearVariant variant = brazier.getSpearRitualVariant();
        brazier.consumeSpearRitualOfferings(player);

        ActiveSpearRitual ritual = new ActiveSpearRitual(level.m_46472_(), brazierPos.m_7949_(), player.m_20148_(), variant);
        // The owner is added to the bar at once, so the timer shows before the first server tick.
        ritual.timerBar.m_6543_(player);
        ACTIVE_RITUALS.put(ritual.id, ritual);
        // At tick 0 the remaining time is 3600 ticks, or 180 seconds, so the label reads 3:00 and
        // progress is 1.0.
        updateTimerBar(ritual);
        level.m_5594_(null, brazierPos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 0.75F);
        level.m_5594_(null, brazierPos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.1F, 0.75F);
        SoulSpearItem.sendVariantParticles(level, variant, brazierPos.m_123341_() + 0.5D, brazierPos.m_123342_() + 1.15D, brazierPos.m_123343_() + 0.5D, 90, 1.0D, 0.7D, 1.0D, 0.05D, true);
        player.m_213846_(Component.m_237113_("The " + variant.displayName() + " ritual has begun. Survive for 3 minutes.")
                .m_130940_(variant.nameColor()));
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE_RITUALS.isEmpty()) {
            return;
        }

        // The loop iterates a copy, so removing finished rituals from the map inside the loop does
        // not break the iteration.
        for (ActiveSpearRitual ritual : new ArrayList<>(ACTIVE_RITUALS.values())) {
            ServerLevel level = event.getServer().m_129880_(ritual.dimension);
            // When the level lookup returns null, the ritual is skipped without advancing its
            // ticks, so its timer pauses until the level is back.
            if (level == null) {
                continue;
            }

            ritual.ticks++;
            // The owner is re-added every tick while online, so the bar shows again for a player
            // who reconnects.
            attachTimerBarToOwner(level, ritual);
            updateTimerBar(ritual);

            // Ambient particles appear every 10 ticks, and the final flag is true only on every
            // 40th tick.
            if (ritual.ticks % 10 == 0) {
                SoulSpearItem.sendVariantParticles(level, ritual.variant, ritual.brazierPos.m_123341_() + 0.5D, ritual.brazierPos.m_123342_() + 1.15D, ritual.brazierPos.m_123343_() + 0.5D, 4, 0.45D, 0.35D, 0.45D, 0.015D, ritual.ticks % 40 == 0);
            }

            // The inclusive bound lets the third wave spawn at tick 3600, the same tick the ritual
            // completes.
            if (ritual.ticks % DEATH_VEX_WAVE_INTERVAL_TICKS == 0 && ritual.ticks <= RITUAL_DURATION_TICKS) {
                spawnDeathVexWave(level, ritual);
            }

            // Completion is checked after the wave, so on the last tick the third wave spawns and
            // then the reward is given.
            if (ritual.ticks >= RITUAL_DURATION_TICKS) {
                completeRitual(level, ritual);
                ACTIVE_RITUALS.remove(ritual.id);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Rituals still in progress are dropped with no reward, and their consumed offerings are
        // not given back.
        ACTIVE_RITUALS.clear();
    }

    private static boolean hasActiveRitual(ResourceKey<Level> dimension, BlockPos pos, UUID playerId) {
        for (ActiveSpearRitual ritual : ACTIVE_RITUALS.values()) {
            if ((ritual.dimension.equals(dimension) && ritual.brazierPos.equals(pos)) || ritual.playerId.equals(playerId)) {
                return true;
            }
        }
        return false;
    }

    private static void attachTimerBarToOwner(ServerLevel level, ActiveSpearRitual ritual) {
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(ritual.playerId);
        if (player != null) {
            ritual.timerBar.m_6543_(player);
        }
    }

    private static void updateTimerBar(ActiveSpearRitual ritual) {
        // Clamped at zero so the label never counts below 0:00.
        int remaining = Math.max(0, RITUAL_DURATION_TICKS - ritual.ticks);
        // Rounds up to whole seconds. 21 remaining ticks show 0:02, 20 show 0:01, and only 0 shows
        // 0:00.
        int totalSeconds = (remaining + 19) / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // Pads seconds to two digits, so 65 seconds reads 1:05.
        ritual.timerBar.m_6456_(Component.m_237113_("Ritual Of The Spear - " + minutes + ":" + (seconds < 10 ? "0" : "") + seconds));
        // Progress is the fraction of time left. At 1800 of 3600 ticks remaining the bar sits at
        // 0.5.
        ritual.timerBar.m_142711_(Mth.m_14036_(remaining / (float) RITUAL_DURATION_TICKS, 0.0F, 1.0F));
    }

    private static void spawnDeathVexWave(ServerLevel level, ActiveSpearRitual ritual) {
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ritual.playerId);
        for (int i = 0; i < DEATH_VEXES_PER_WAVE; i++) {
            // Base angles are 120 degrees apart, each with a random term scaled by 0.65 added. The
            // distance is 5 plus a random term scaled by 3.
            double angle = (Math.PI * 2.0D * i / DEATH_VEXES_PER_WAVE) + level.f_46441_.m_188500_() * 0.65D;
            double dist = 5.0D + level.f_46441_.m_188500_() * 3.0D;
            int x = ritual.brazierPos.m_123341_() + Mth.m_14107_(Math.cos(angle) * dist);
            int z = ritual.brazierPos.m_123343_() + Mth.m_14107_(Math.sin(angle) * dist);
            // The height starts two blocks above the brazier, plus a random integer from
            // m_188503_(3).
            BlockPos pos = new BlockPos(x, ritual.brazierPos.m_123342_() + 2 + level.f_46441_.m_188503_(3), z);
            // Move up out of solid blocks, at most six steps.
            for (int drop = 0; drop < 6 && !level.m_8055_(pos).m_60795_(); drop++) {
                pos = pos.m_7494_();
            }

            DeathVexEntity vex = ModEntities.DEATH_VEX.get().m_20615_(level);
            if (vex == null) {
                continue;
            }
            vex.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.25D, pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            vex.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            // The owner becomes the target only when in the same level and passing m_6084_.
            if (owner != null && owner.m_9236_() == level && owner.m_6084_()) {
                vex.m_6710_(owner);
            }
            level.m_7967_(vex);

            // The particle colour follows the stack from vex.m_21205_() after spawn setup, not the
            // ritual's own variant.
            SpearVariant vexVariant = SoulSpearItem.getSpearVariant(vex.m_21205_());
            SoulSpearItem.sendVariantParticles(level, vexVariant, vex.m_20185_(), vex.m_20186_() + 0.6D, vex.m_20189_(), 24, 0.35D, 0.35D, 0.35D, 0.02D, true);
        }

        // The wave number is 1 at tick 1200, 2 at 2400 and 3 at 3600, so the sound pitch rises
        // from 0.9 to 1.1.
        int wave = ritual.ticks / DEATH_VEX_WAVE_INTERVAL_TICKS;
        level.m_5594_(null, ritual.brazierPos, SoundEvents.f_12500_, SoundSource.HOSTILE, 1.2F, 0.8F + wave * 0.1F);
        if (owner != null) {
            owner.m_213846_(Component.m_237113_("Death Vex wave " + wave + " has entered the spear ritual.")
                    .m_130940_(ChatFormatting.DARK_PURPLE));
        }
    }

    private static void completeRitual(ServerLevel level, ActiveSpearRitual ritual) {
        ItemStack result = new ItemStack(ritual.variant.spearItem());
        SoulSpearItem.sanitizeSoulSpearStack(result);

        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(ritual.playerId);
        if (player != null) {
            // If the inventory add reports failure, the spear goes through m_36176_. An offline
            // owner instead gets the spear dropped as an item above the brazier.
            if (!player.m_150109_().m_36054_(result)) {
                player.m_36176_(result, false);
            }
            player.m_213846_(Component.m_237113_("The " + ritual.variant.displayName() + " forms from the ritual.")
                    .m_130940_(ritual.variant.nameColor()));
        } else {
            level.m_7967_(new ItemEntity(level, ritual.brazierPos.m_123341_() + 0.5D, ritual.brazierPos.m_123342_() + 1.2D, ritual.brazierPos.m_123343_() + 0.5D, result));
        }

        level.m_5594_(null, ritual.brazierPos, SoundEvents.f_12521_, SoundSource.BLOCKS, 1.2F, 1.45F);
        level.m_5594_(null, ritual.brazierPos, SoundEvents.f_11738_, SoundSource.BLOCKS, 1.0F, 1.25F);
        SoulSpearItem.sendVariantParticles(level, ritual.variant, ritual.brazierPos.m_123341_() + 0.5D, ritual.brazierPos.m_123342_() + 1.15D, ritual.brazierPos.m_123343_() + 0.5D, 120, 1.2D, 0.8D, 1.2D, 0.08D, true);
        SoulSpearItem.sendVariantParticles(level, ritual.variant, ritual.brazierPos.m_123341_() + 0.5D, ritual.brazierPos.m_123342_() + 1.35D, ritual.brazierPos.m_123343_() + 0.5D, 80, 1.8D, 0.9D, 1.8D, 0.05D, true);
        // This is the last call on the bar. The ritual leaves the map right after, so the bar is
        // never updated again.
        ritual.timerBar.m_7706_();
    }

    private static boolean hasSpires(ServerLevel level, BlockPos center) {
        for (BlockPos offset : SPIRE_OFFSETS) {
            // Any one missing spire fails the whole check.
            if (!level.m_8055_(center.m_121955_(offset)).m_60713_(ModBlocks.RITUAL_SPIRE.get())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Per-ritual state. Only ticks changes after construction.
     */
    private static class ActiveSpearRitual {
        /**
         * The random id is the map key, so it is separate from the player id and position checked
         * in hasActiveRitual.
         */
        private final UUID id = UUID.randomUUID();
        private final ResourceKey<Level> dimension;
        private final BlockPos brazierPos;
        private final UUID playerId;
        private final SpearVariant variant;
        private final ServerBossEvent timerBar = new ServerBossEvent(Component.m_237113_("Ritual Of The Spear - 3:00"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        /**
         * Counts the server ticks this ritual has advanced while its level was available.
         */
        private int ticks;

        private ActiveSpearRitual(ResourceKey<Level> dimension, BlockPos brazierPos, UUID playerId, SpearVariant variant) {
            this.dimension = dimension;
            this.brazierPos = brazierPos;
            this.playerId = playerId;
            this.variant = variant;
            timerBar.m_142711_(1.0F);
        }
    }
}
