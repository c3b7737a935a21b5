/*
 * A socket gem that hands its display name and color to SocketGemItem and replaces the tooltip
 * with fixed text describing a Shadow-summoning socket ability.
 */
package com.obdenix.riteofreturning.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GemOfShadowsItem extends SocketGemItem {
    public GemOfShadowsItem(Item.Properties properties) {
        super(properties, "Gem of Shadows", ChatFormatting.DARK_GRAY);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Gem of Shadows").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Socket Ability: Summons or dismisses a friendly Shadow.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Duration: 60 seconds, or until dismissed.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Cost: 100 mana. Cooldown: 60 seconds.").m_130940_(ChatFormatting.BLUE));
        tooltip.add(Component.m_237113_("Sockets into Soulfire Broadsword (B/V) or Death's Thalleous (R/F) with an anvil.").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
