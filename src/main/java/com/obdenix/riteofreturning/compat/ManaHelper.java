/*
 * Adapts ManaSystem's whole-number mana to float callers. Reads widen to float, and writes are
 * rounded with Math.round before being delegated, so 49.5 becomes 50 and 49.4 becomes 49.
 */
package com.obdenix.riteofreturning.compat;

import com.obdenix.riteofreturning.mana.ManaSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Float-based facade over {@link ManaSystem}; amounts are rounded to whole values.
 */
public class ManaHelper {

    /**
     * A fixed mana price in the same units the methods below accept.
     */
    public static final int ABILITY_COST = 50;

    public static float getMana(Player player) {
        return ManaSystem.getMana(player);
    }

    public static float getMaxMana(Player player) {
        return ManaSystem.getMaxMana(player);
    }

    public static void setMana(ServerPlayer player, float value) {
        // The trailing 120 here and the 60 and true below are passed through unchanged, and their
        // meaning is defined by ManaSystem.
        ManaSystem.setMana(player, Math.round(value), 120);
    }

    public static void setManaAtLeast(ServerPlayer player, float value) {
        ManaSystem.setManaAtLeast(player, Math.round(value), 60);
    }

    /** Returns whether the amount could be spent. */
    public static boolean consumeMana(ServerPlayer player, float amount) {
        // Rounding happens before the check, so a request of 0.4 spends 0 and a request of 0.5
        // spends 1.
        return ManaSystem.consumeMana(player, Math.round(amount));
    }

    public static void addMana(ServerPlayer player, float amount) {
        ManaSystem.addMana(player, Math.round(amount), true);
    }
}
