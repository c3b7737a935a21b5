/*
 * Appends socket details to the tooltip of any item stack that SwordSocketHelper treats as
 * socketable, on every tooltip event.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.item.SwordSocketHelper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IronArcaneAnvilSocketEvents {
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Other stacks are left untouched.
        if (SwordSocketHelper.isSocketableItem(stack)) {
            SwordSocketHelper.addSocketTooltip(stack, event.getToolTip());
        }
    }
}
