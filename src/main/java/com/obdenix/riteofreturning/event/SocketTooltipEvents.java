/*
 * Connects tooltips and the anvil to SwordSocketHelper. Socketable items get socket lines added to
 * their tooltip. An anvil holding a socketable item on the left and a gem on the right previews a
 * single copy of the item with the gem socketed.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.item.SwordSocketHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SocketTooltipEvents {
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (SwordSocketHelper.isSocketableItem(stack)) {
            SwordSocketHelper.addSocketTooltip(stack, event.getToolTip());
        }
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack weapon = event.getLeft();
        ItemStack gem = event.getRight();
        if (!SwordSocketHelper.isSocketableItem(weapon) || !SwordSocketHelper.isGem(gem)) {
            return;
        }

        // The preview works on a one-item copy, so the left input is unchanged until the result is
        // taken.
        ItemStack result = weapon.m_41777_();
        result.m_41764_(1);
        // When socketGem refuses, the output is empty, with cost 1 and no material used.
        if (!SwordSocketHelper.socketGem(result, gem)) {
            event.setOutput(ItemStack.f_41583_);
            event.setCost(1);
            event.setMaterialCost(0);
            return;
        }

        // On success the cost is 5 and one gem is consumed. A non-blank name typed in the anvil is
        // applied to the same result stack already set as output.
        event.setOutput(result);
        event.setCost(5);
        event.setMaterialCost(1);
        if (event.getName() != null && !event.getName().isBlank()) {
            result.m_41714_(Component.m_237113_(event.getName()));
        }
    }
}
