/*
 * Draws a timed panel at the top centre of the screen showing a titled ring of ability names. show
 * stores the title, the names and the selected index in static fields and sets a deadline 2200 ms
 * ahead. onRenderGui is subscribed on the Forge bus to RenderGuiOverlayEvent.Post and draws
 * nothing once that deadline has passed. The panel shows the selected name, its wrap-around
 * neighbours, and one pip per name with the selected pip highlighted.
 */
package com.obdenix.riteofreturning.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", value = Dist.CLIENT)
public class ItemAbilityWheelOverlay {
    /**
     * These fields are shared between show and onRenderGui; the defaults render a single "None"
     * entry.
     */
    private static String title = "ABILITY";
    private static String[] abilityNames = new String[] { "None" };
    private static int selectedAbility = 0;
    private static long showUntilMs = 0L;

    /**
     * Null or empty input falls back to "ABILITY" and a one-entry "None" list, and the array
     * passed in is stored as is. floorMod wraps the index into range, so -1 with three names
     * becomes 2.
     */
    public static void show(String newTitle, String[] names, int selected) {
        title = newTitle == null || newTitle.isEmpty() ? "ABILITY" : newTitle;
        abilityNames = names == null || names.length == 0 ? new String[] { "None" } : names;
        selectedAbility = Math.floorMod(selected, abilityNames.length);
        showUntilMs = System.currentTimeMillis() + 2200L;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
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
        int longest = font.m_92895_(title);

        for (String name : abilityNames) {
            longest = Math.max(longest, font.m_92895_(name));
        }

        // The width fits the widest text plus 52 pixels, kept within 208 to 300. A widest text of
        // 100 gives 208, 180 gives 232, and 400 gives 300.
        int panelWidth = Math.max(208, Math.min(300, longest + 52));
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

        String displayTitle = title.toUpperCase(Locale.ROOT);
        // The uppercased title is measured because that is the string drawn.
        int titleX = x + (panelWidth - font.m_92895_(displayTitle)) / 2;
        gui.m_280056_(font, displayTitle, titleX, y + 6, dimTextColor, false);

        String current = abilityNames[selectedAbility];
        int currentX = x + (panelWidth - font.m_92895_(current)) / 2;
        gui.m_280056_(font, current, currentX, y + 22, textColor, false);

        int prev = Math.floorMod(selectedAbility - 1, abilityNames.length);
        int next = Math.floorMod(selectedAbility + 1, abilityNames.length);

        // If the neighbour line would not fit with 6 pixels spare on each side, generic Prev/Next
        // labels replace it.
        String lower = "< " + abilityNames[prev] + "   |   " + abilityNames[next] + " >";
        if (font.m_92895_(lower) > panelWidth - 12) {
            lower = "< Prev   |   Next >";
        }

        int lowerX = x + (panelWidth - font.m_92895_(lower)) / 2;
        gui.m_280056_(font, lower, lowerX, y + 39, dimTextColor, false);

        int pipWidth = 4;
        int pipGap = 2;
        // Pips are 4 wide with 2-pixel gaps and no trailing gap, so five names give 5 * 6 - 2 = 28
        // pixels, centred in the panel.
        int pipsWidth = abilityNames.length * (pipWidth + pipGap) - pipGap;
        int pipStart = x + (panelWidth - pipsWidth) / 2;
        int pipY = y + panelHeight - 8;

        for (int i = 0; i < abilityNames.length; i++) {
            int color = i == selectedAbility ? accentColor : 0xFF302238;
            gui.m_280509_(pipStart + i * (pipWidth + pipGap), pipY, pipStart + i * (pipWidth + pipGap) + pipWidth, pipY + 3, color);
        }
    }
}
