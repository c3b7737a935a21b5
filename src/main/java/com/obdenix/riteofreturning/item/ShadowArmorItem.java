/*
 * Armor piece whose only behaviour beyond its ArmorItem construction is three fixed
 * set-description lines added to its tooltip.
 */
package com.obdenix.riteofreturning.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ShadowArmorItem extends ArmorItem {
    public ShadowArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // These lines are added before the super call, so they appear above anything the base
        // class appends.
        tooltip.add(Component.m_237113_("Shadow Armor Set").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("Full Set: Night Predator, Soul Guard, Shadow Step").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("With Symbiote: Resonance + stronger shadow powers").m_130940_(ChatFormatting.DARK_GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
