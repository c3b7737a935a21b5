/*
 * Registers a GUI overlay named "mana_bar" on the mod bus, layered above the vanilla food level
 * overlay. While ManaClientData.shouldShow() holds, it draws a bar and a current/max label.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ManaOverlay {

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(
                VanillaGuiOverlay.FOOD_LEVEL.id(),
                "mana_bar",
                (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
                    if (!ManaClientData.shouldShow() || Minecraft.m_91087_().f_91074_ == null) {
                        return;
                    }

                    renderManaBar(guiGraphics, screenWidth, screenHeight);
                }
        );
    }

    private static void renderManaBar(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        var minecraft = Minecraft.m_91087_();

        // The values are clamped again here so an out-of-range mana still fits the bar, staying
        // within 0..maxMana.
        int maxMana = Math.max(1, ManaClientData.maxMana());
        int mana = Math.max(0, Math.min(maxMana, ManaClientData.mana()));

        int width = 81;
        int height = 5;

        int x = screenWidth / 2 + 10;
        int y = screenHeight - 59;

        // The fill spans the 79 pixels inside a 1-pixel inset. For example, 50 of 200 gives 79 *
        // 0.25 = 19.75, truncated to 19.
        int filledWidth = (int) ((width - 2) * ((float) mana / (float) maxMana));

        guiGraphics.m_280509_(x, y, x + width, y + height, 0xAA001018);
        guiGraphics.m_280509_(x + 1, y + 1, x + 1 + filledWidth, y + height - 1, 0xFF32DFFF);

        // The top and bottom edges do not cover the fill, which runs from y + 1 to y + height - 1.
        guiGraphics.m_280509_(x, y, x + width, y + 1, 0xFF0B6F8F);
        guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF0B6F8F);

        String text = mana + "/" + maxMana;
        // The text is centred on the bar and drawn 9 pixels above it.
        int textX = x + width / 2 - minecraft.f_91062_.m_92895_(text) / 2;

        guiGraphics.m_280056_(
                minecraft.f_91062_,
                text,
                textX,
                y - 9,
                0x55FFFF,
                true
        );
    }
}
