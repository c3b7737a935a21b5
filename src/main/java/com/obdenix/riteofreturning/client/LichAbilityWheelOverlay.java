/*
 * Shows a timed panel of the ten fixed lich spell names at the top centre of the screen. show
 * records the selected index and sets a deadline 2200 ms ahead. onRenderGui is subscribed on the
 * Forge bus to RenderGuiOverlayEvent.Post and draws the panel only until that deadline. The panel
 * shows the selected spell, the previous and next spells with wrap-around, and a row of pips with
 * the selected one highlighted.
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
public class LichAbilityWheelOverlay {
    /**
     * The array order sets which index show selects and the order of pips and neighbours; index 0
     * has index 9 as its previous entry.
     */
    private static final String[] SPELL_NAMES = new String[] {
            "Necrotic Lance",
            "Cast of Withering",
            "Grave Step",
            "Raise the Dead",
            "Death's Command",
            "Soul Drain",
            "Black Veil",
            "Grave Grasp",
            "Phylactery Recall",
            "Soul Nova"
    };

    private static int selectedSpell = 0;
    private static long showUntilMs = 0L;

    public static void show(int selected) {
        // floorMod maps any int into 0..9: 12 selects index 2 and -1 selects index 9.
        selectedSpell = Math.floorMod(selected, SPELL_NAMES.length);
        showUntilMs = System.currentTimeMillis() + 2200L;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // The comparison is strictly greater, so the panel still draws at exactly showUntilMs.
        if (System.currentTimeMillis() > showUntilMs) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics gui = event.getGuiGraphics();
        Font font = minecraft.f_91062_;

        int screenWidth = minecraft.m_91268_().m_85445_();
        int panelWidth = 188;
        int panelHeight = 58;
        int x = (screenWidth - panelWidth) / 2;
        int y = 8;

        int bgColor = 0xCC000000;
        int borderColor = 0xAA2C0D42;
        int shadowColor = 0xDD08050D;
        int accentColor = 0xFF7B2CFF;
        int textColor = 0xFFE9D7FF;
        int dimTextColor = 0xFF9A86AA;

        gui.m_280509_(x - 2, y - 2, x + panelWidth + 2, y + panelHeight + 2, shadowColor);
        gui.m_280509_(x, y, x + panelWidth, y + panelHeight, bgColor);

        gui.m_280509_(x, y, x + panelWidth, y + 2, borderColor);
        gui.m_280509_(x, y + panelHeight - 2, x + panelWidth, y + panelHeight, borderColor);
        gui.m_280509_(x, y, x + 2, y + panelHeight, borderColor);
        gui.m_280509_(x + panelWidth - 2, y, x + panelWidth, y + panelHeight, borderColor);

        String title = "LICH POWER";
        int titleX = x + (panelWidth - font.m_92895_(title)) / 2;
        gui.m_280056_(font, title, titleX, y + 6, dimTextColor, false);

        String current = SPELL_NAMES[selectedSpell];
        int currentX = x + (panelWidth - font.m_92895_(current)) / 2;
        gui.m_280056_(font, current, currentX, y + 22, textColor, false);

        int prev = Math.floorMod(selectedSpell - 1, SPELL_NAMES.length);
        int next = Math.floorMod(selectedSpell + 1, SPELL_NAMES.length);

        String lower = "< " + SPELL_NAMES[prev] + "   |   " + SPELL_NAMES[next] + " >";
        // The neighbour line must fit within 176 pixels (panelWidth - 12). A long pair, such as
        // Soul Nova and Cast of Withering around index 0, may be swapped for Prev/Next depending
        // on the font's widths.
        if (font.m_92895_(lower) > panelWidth - 12) {
            lower = "< Prev   |   Next >";
        }

        int lowerX = x + (panelWidth - font.m_92895_(lower)) / 2;
        gui.m_280056_(font, lower, lowerX, y + 39, dimTextColor, false);

        int pipWidth = 4;
        int pipGap = 2;
        // Ten pips of 4 pixels with 2-pixel gaps span 10 * 6 - 2 = 58 pixels, starting (188 - 58)
        // / 2 = 65 pixels in from x.
        int pipsWidth = SPELL_NAMES.length * (pipWidth + pipGap) - pipGap;
        int pipStart = x + (panelWidth - pipsWidth) / 2;
        int pipY = y + panelHeight - 8;

        for (int i = 0; i < SPELL_NAMES.length; i++) {
            int color = i == selectedSpell ? accentColor : 0xFF302238;
            gui.m_280509_(pipStart + i * (pipWidth + pipGap), pipY, pipStart + i * (pipWidth + pipGap) + pipWidth, pipY + 3, color);
        }
    }
}
