/*
 * Draws the soul count as text over the inventory screen after that screen renders, but only when
 * SoulCounterClientData says to show it. It returns early for any other screen, for a hidden
 * counter, or when mc.f_91074_ is null.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", value = Dist.CLIENT)
public class SoulCounterInventoryOverlay {

    @SubscribeEvent
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen))
            return;
        if (!SoulCounterClientData.shouldShow())
            return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return;

        GuiGraphics graphics = event.getGuiGraphics();

        // Inventory screen top-left
        int x = (event.getScreen().f_96543_ - 176) / 2;
        // Subtracting 176 and 166 and halving centers a box of that size; for example, screen
        // values 480 and 270 give x = 152 and y = 52.
        int y = (event.getScreen().f_96544_ - 166) / 2;

        // Draw soul count near top-left of inventory
        String soulText = String.valueOf(SoulCounterClientData.getSouls());
        // Puts the text 6 pixels right of that corner and 3 pixels above it, in cyan 0x55FFFF,
        // with the final flag set to true.
        graphics.m_280056_(mc.f_91062_, soulText, x + 6, y - 3, 0x55FFFF, true);
    }
}
