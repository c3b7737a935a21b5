/*
 * Limits this Curios item to the slot whose identifier is "head". It also adds a gold
 * "spiderbound" tooltip line whenever SpiderPalPocketHelper reports the stack as bound.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.entity.SpiderPalPocketHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class CrownOfTheSpiderItem extends Item implements ICurioItem {
    public CrownOfTheSpiderItem(Properties properties) {
        super(properties);
    }

    /**
     * Both equip checks compare against the same literal. Renaming the slot means changing both
     * methods, or equipping by placement and equipping by use will disagree.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return "head".equals(slotContext.identifier());
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return "head".equals(slotContext.identifier());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The bound line is added before super runs, so it appears above the parent's tooltip
        // lines.
        if (SpiderPalPocketHelper.isBound(stack)) {
            tooltip.add(Component.m_237113_("spiderbound").m_130940_(ChatFormatting.GOLD));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
