/*
 * Defines an armor item whose isDamageable always answers false, which writes an "Unbreakable"
 * value of true through m_41784_ on each stack that passes to m_6883_ with the m_41619_ check
 * false, and whose tooltip reads its soul costs and tiers from CommonConfig. The static helpers
 * work together: isSoulboundArmor matches a stack against the four soulbound registry items,
 * countPieces and hasFullSet count those matches in the player's m_6168_ collection, getSoulTier
 * turns the SoulCounterState soul count into a tier from 0 to 4, and isActiveFor combines the
 * PlayerCurseState accursed check with at least one counted piece.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SoulboundArmorItem extends ArmorItem {
    public SoulboundArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(material, type, properties);
    }

    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * The "Unbreakable" value is written only when m_41619_ is false, and the super call is kept
     * so ArmorItem's own m_6883_ handling still runs after it.
     */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!stack.m_41619_()) {
            stack.m_41784_().m_128379_("Unbreakable", true);
        }

        super.m_6883_(stack, level, entity, slot, selected);
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Accursed armor that feeds on your soul counter.").m_130940_(net.minecraft.ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Unbreakable. Bonuses only work for Accursed players.").m_130940_(net.minecraft.ChatFormatting.GRAY));
        // Costs and thresholds are read from CommonConfig each time the tooltip is built, so the
        // text follows the current config rather than fixed numbers.
        tooltip.add(Component.m_237113_("Set bonus: Death's Protection consumes " + CommonConfig.soulboundDeathWardCost() + " souls to prevent death.").m_130940_(net.minecraft.ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("Soul tiers: " + CommonConfig.soulboundArmorTier1Souls() + " / " + CommonConfig.soulboundArmorTier2Souls() + " / " + CommonConfig.soulboundArmorTier3Souls() + " / " + CommonConfig.soulboundArmorTier4Souls() + " souls.").m_130940_(net.minecraft.ChatFormatting.GRAY));
    }

    /**
     * Only the four registered soulbound items match, so a SoulboundArmorItem registered under any
     * other item would not be counted.
     */
    public static boolean isSoulboundArmor(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_150930_(ModItems.SOULBOUND_HELMET.get()) || stack.m_150930_(ModItems.SOULBOUND_CHESTPLATE.get()) || stack.m_150930_(ModItems.SOULBOUND_LEGGINGS.get()) || stack.m_150930_(ModItems.SOULBOUND_BOOTS.get()));
    }

    /**
     * Counts matching stacks, not distinct pieces, so hasFullSet's ">= 4" test depends on how many
     * matching stacks m_6168_ yields.
     */
    public static int countPieces(Player player) {
        int count = 0;

        for (ItemStack stack : player.m_6168_()) {
            if (isSoulboundArmor(stack)) {
                ++count;
            }
        }

        return count;
    }

    public static boolean hasFullSet(Player player) {
        return countPieces(player) >= 4;
    }

    /**
     * Thresholds are tested from highest to lowest and the first one met wins; with thresholds
     * 10/25/50/100 and 60 souls, tier 4 fails and tier 3 is returned, and with 5 souls the result
     * is 0.
     */
    public static int getSoulTier(ServerPlayer player) {
        int souls = SoulCounterState.getSouls(player);
        if (souls >= CommonConfig.soulboundArmorTier4Souls()) {
            return 4;
        } else if (souls >= CommonConfig.soulboundArmorTier3Souls()) {
            return 3;
        } else if (souls >= CommonConfig.soulboundArmorTier2Souls()) {
            return 2;
        } else {
            return souls >= CommonConfig.soulboundArmorTier1Souls() ? 1 : 0;
        }
    }

    /**
     * Needs both the accursed state and at least one piece; a full set is not required here.
     */
    public static boolean isActiveFor(ServerPlayer player) {
        return PlayerCurseState.isAccursed(player) && countPieces(player) > 0;
    }
}
