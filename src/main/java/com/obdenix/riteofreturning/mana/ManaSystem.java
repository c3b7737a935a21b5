/*
 * Keeps each player's mana and a separate mystic spider bonus as integers in the player's
 * persistent data. The cap is 200, plus 2000 while the lich state is active, plus a soul bonus
 * (both for server players only), plus the stored spider bonus. Reads and writes are clamped into
 * 0..max. Every method that changes mana ends by calling sync, which sends current mana, max and a
 * display duration to that player alone.
 */
package com.obdenix.riteofreturning.mana;

import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.network.ManaSyncPacket;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.state.SoulCounterState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

public class ManaSystem {
    public static final int BASE_MAX_MANA = 200;
    public static final int LICH_BONUS_MANA = 2000;
    public static final int ABILITY_COST = 50;
    public static final int HIT_REGEN = 15;
    public static final int PASSIVE_REGEN = 5;
    public static final int PASSIVE_REGEN_INTERVAL_TICKS = 100;
    public static final int MYSTIC_SPIDER_BONUS_MANA = 200;

    private static final String MANA_TAG = "RorMana";
    private static final String MYSTIC_SPIDER_BONUS_TAG = "RorMysticSpiderManaBonus";

    /**
     * Worked example: an active lich with no soul bonus and a spider bonus of 200 gets 200 + 2000
     * + 0 + 200 = 2400. A negative stored spider bonus counts as 0. A non-server Player only gets
     * the base plus the spider bonus.
     */
    public static int getMaxMana(Player player) {
        int max = BASE_MAX_MANA;

        if (player instanceof ServerPlayer serverPlayer) {
            if (LichRitualEvents.isActive(serverPlayer)) {
                max += LICH_BONUS_MANA;
            }

            max += SoulCounterState.getSoulManaBonus(serverPlayer);
        }

        max += Math.max(0, player.getPersistentData().m_128451_(MYSTIC_SPIDER_BONUS_TAG));

        return max;
    }

    public static int getMana(Player player) {
        CompoundTag data = player.getPersistentData();

        // The first read seeds the tag with the current maximum, so a player with no stored mana
        // starts full.
        if (!data.m_128441_(MANA_TAG)) {
            data.m_128405_(MANA_TAG, getMaxMana(player));
        }

        // Clamping on read means a stored value above a maximum that has since dropped is reported
        // as that maximum.
        return Math.min(getMaxMana(player), Math.max(0, data.m_128451_(MANA_TAG)));
    }

    /**
     * Negative input is stored as 0. An unchanged value returns early without syncing. After
     * storing, stored mana above the new maximum is cut down to it.
     */
    public static void setMysticSpiderBonus(ServerPlayer player, int bonus) {
        int safeBonus = Math.max(0, bonus);
        CompoundTag data = player.getPersistentData();

        int previous = data.m_128451_(MYSTIC_SPIDER_BONUS_TAG);

        if (previous == safeBonus) {
            return;
        }

        data.m_128405_(MYSTIC_SPIDER_BONUS_TAG, safeBonus);

        int max = getMaxMana(player);

        if (data.m_128451_(MANA_TAG) > max) {
            data.m_128405_(MANA_TAG, max);
        }

        sync(player, 60);
    }

    public static void setMana(ServerPlayer player, int mana, int showTicks) {
        int value = Math.min(getMaxMana(player), Math.max(0, mana));
        player.getPersistentData().m_128405_(MANA_TAG, value);
        sync(player, showTicks);
    }

    /**
     * Raises mana to at least the given value, still capped by max. Otherwise it only resends the
     * current values.
     */
    public static void setManaAtLeast(ServerPlayer player, int mana, int showTicks) {
        if (getMana(player) < mana) {
            setMana(player, mana, showTicks);
        } else {
            sync(player, showTicks);
        }
    }

    /**
     * On shortfall, mana stays unchanged, a message is shown, the client is synced for 80 ticks
     * and the method returns false. On success the cost is subtracted and the client is synced for
     * 120 ticks.
     */
    public static boolean consumeMana(ServerPlayer player, int amount) {
        int current = getMana(player);

        if (current < amount) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            sync(player, 80);
            return false;
        }

        setMana(player, current - amount, 120);
        return true;
    }

    /**
     * Already full returns without a sync. Otherwise setMana clamps any overflow, e.g. 190 of 200
     * plus 15 stores 200. When show is false the sync uses 0 show ticks.
     */
    public static void addMana(ServerPlayer player, int amount, boolean show) {
        int current = getMana(player);
        int max = getMaxMana(player);

        if (current >= max) {
            return;
        }

        setMana(player, current + amount, show ? 60 : 0);
    }

    /**
     * Max is recomputed here, so bonus changes reach the client with every sync.
     */
    public static void sync(ServerPlayer player, int showTicks) {
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ManaSyncPacket(getMana(player), getMaxMana(player), showTicks)
        );
    }
}
