/*
 * An item that carries one WispVariant fixed at construction and uses its display name and chat
 * color for the tooltip lines, which come before any lines the Item superclass adds.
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

public class WispTearItem extends Item {
    private final WispVariant variant;

    public WispTearItem(WispVariant variant, Properties properties) {
        super(properties);
        this.variant = variant;
    }

    public WispVariant variant() {
        return this.variant;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Used in the Wisp Binding Ritual.").m_130940_(ChatFormatting.GRAY));
        // Both the text and the color come from the variant, so one class can serve every wisp
        // kind.
        tooltip.add(Component.m_237113_("Binds a " + this.variant.displayName() + " to the ritual caster.").m_130940_(this.variant.chatColor()));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
