/*
 * Wraps Iron's Spellbooks player mana behind static helpers that do nothing, or report 0, when the
 * player has no magic data. consumeMana is the only one that tells the player anything: it sends a
 * red notice when the data is missing and an aqua notice when mana is short, and it returns
 * whether the cost was taken.
 */
package com.obdenix.riteofreturning.compat;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class IronManaHelper {
    public static final int ABILITY_COST = 50;

    public static boolean consumeMana(ServerPlayer player, float cost) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data == null) {
            player.m_5661_(Component.m_237113_("Iron's Spellbooks mana is not ready yet.").m_130940_(ChatFormatting.RED), true);
            return false;
        }

        float current = data.getMana();
        // Both numbers in the message are cut down to whole numbers. For example, 37.6 mana
        // against a cost of 50 shows "37/50", and no mana is taken.
        if (current < cost) {
            player.m_5661_(Component.m_237113_("Not enough mana: " + (int) current + "/" + (int) cost).m_130940_(ChatFormatting.AQUA), true);
            return false;
        }

        // Passing the check means current is at least cost, so the clamp at zero only matters for
        // a negative cost, which would add mana.
        data.setMana(Math.max(0.0F, current - cost));
        return true;
    }

    public static void addMana(ServerPlayer player, float amount) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data != null) {
            data.addMana(amount);
        }
    }

    public static void setMana(ServerPlayer player, float amount) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data != null) {
            data.setMana(Math.max(0.0F, amount));
        }
    }

    /**
     * This can only raise mana, never lower it. With 80 mana and an amount of 200 it sets 200;
     * with 250 mana it leaves 250.
     */
    public static void setManaAtLeast(ServerPlayer player, float amount) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data != null && data.getMana() < amount) {
            data.setMana(amount);
        }
    }

    public static float getMana(LivingEntity entity) {
        MagicData data = MagicData.getPlayerMagicData(entity);
        return data == null ? 0.0F : data.getMana();
    }
}
