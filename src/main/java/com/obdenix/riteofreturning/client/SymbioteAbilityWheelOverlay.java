/*
 * Shows a short-lived HUD panel naming the selected symbiote power, with its two neighbours and a
 * row of position dots. show() stores a wrapped selection and a deadline 2200 ms ahead in static
 * fields. onRenderGui runs on every RenderGuiOverlayEvent.Post and draws only until that deadline
 * passes. Because the state is shared and static, the latest show() call wins.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", value = Dist.CLIENT)
public class SymbioteAbilityWheelOverlay {
    private static final String[] POWER_NAMES = {
            "Symbiote Tentacles", "Shield Wall", "Shadow Grapple", "Predator Pull",
            "Web Prison", "Tendril Slam", "Host Armor", "Devour Burst",
            "Shadow Tunnel", "Symbiote Wings", "Apex Form"
    };

    private static int selectedPower = 0;
    private static long showUntilMs = 0L;

    public static void show(int selected) {
        // floorMod wraps any int into 0..10, so -1 becomes 10 and 11 becomes 0, letting callers
        // step past either end.
        selectedPower = Math.floorMod(selected, POWER_NAMES.length);
        showUntilMs = System.currentTimeMillis() + 2200L;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        long now = System.currentTimeMillis();
        if (now > showUntilMs) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn without a player, or while the options flag f_92062_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics gui = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        int screenWidth = minecraft.m_91268_().m_85445_();
        minecraft.m_91268_().m_85446_();

        int panelWidth = 188;
        int panelHeight = 58;
        // Centres the 188-wide panel horizontally; on a 427-wide screen, x is (427 - 188) / 2 =
        // 119.
        int x = (screenWidth - panelWidth) / 2;
        int y = 8;

        int panelColor = 0xCC000000;
        int borderColor = 0xAA2C0D42;
        int dimColor = 0xFF9A86AA;

        // Drawn back to front: an outer frame 2 pixels larger on every side, then the fill, then
        // four 2-pixel border strips along the inner edges.
        gui.m_280509_(x - 2, y - 2, x + panelWidth + 2, y + panelHeight + 2, 0xDD08050D);
        gui.m_280509_(x, y, x + panelWidth, y + panelHeight, panelColor);
        gui.m_280509_(x, y, x + panelWidth, y + 2, borderColor);
        gui.m_280509_(x, y + panelHeight - 2, x + panelWidth, y + panelHeight, borderColor);
        gui.m_280509_(x, y, x + 2, y + panelHeight, borderColor);
        gui.m_280509_(x + panelWidth - 2, y, x + panelWidth, y + panelHeight, borderColor);

        String title = "SYMBIOTE ABILITY";
        int titleX = x + (panelWidth - font.m_92895_(title)) / 2;
        gui.m_280056_(font, title, titleX, y + 6, dimColor, false);

        String current = POWER_NAMES[selectedPower];
        int currentX = x + (panelWidth - font.m_92895_(current)) / 2;
        gui.m_280056_(font, current, currentX, y + 22, 0xFFE9D7FF, false);

        int prev = Math.floorMod(selectedPower - 1, POWER_NAMES.length);
        int next = Math.floorMod(selectedPower + 1, POWER_NAMES.length);
        String hint = "< " + POWER_NAMES[prev] + "   |   " + POWER_NAMES[next] + " >";
        // If both neighbour names don't fit within the panel minus 12 pixels of margin, generic
        // labels replace them.
        if (font.m_92895_(hint) > panelWidth - 12) {
            hint = "< Prev   |   Next >";
        }
        int hintX = x + (panelWidth - font.m_92895_(hint)) / 2;
        gui.m_280056_(font, hint, hintX, y + 39, dimColor, false);

        int dotSize = 4;
        int dotGap = 6;
        // The width covers every dot plus the gaps between them: 11 * 4 + 10 * (6 - 4) = 64, so
        // the dots start 62 pixels into the panel.
        int dotsWidth = (POWER_NAMES.length * dotSize) + ((POWER_NAMES.length - 1) * (dotGap - dotSize));
        int dotX = x + (panelWidth - dotsWidth) / 2;
        int dotY = y + panelHeight - 8;
        for (int i = 0; i < POWER_NAMES.length; i++) {
            // The selected index gets the bright colour. Each dot is 4 wide and 3 tall, leaving
            // 2-pixel gaps at the 6-pixel step.
            int color = i == selectedPower ? 0xFF7B2CFF : 0xFF302238;
            gui.m_280509_(dotX + (i * dotGap), dotY, dotX + (i * dotGap) + dotSize, dotY + 3, color);
        }
    }
}
