/*
 * Draws the altar offering screen entirely from flat coloured rectangles and text. The menu's
 * ritual decides which slot frames the background pass draws and which captions the label pass
 * writes, so each ritual's coordinates in the two switches must agree. The constructor fixes the
 * panel size and label positions that both passes read.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.menu.RitualAltarOfferingMenu;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ReturnAltarOfferingScreen extends AbstractContainerScreen<RitualAltarOfferingMenu> {

    /**
     * Sets the panel to 256 by 230, the span the background fills cover, and places the title at
     * (10, 8) and the second label at (47, 134).
     */
    public ReturnAltarOfferingScreen(RitualAltarOfferingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 256;
        this.f_97727_ = 230;
        this.f_97728_ = 10;
        this.f_97729_ = 8;
        this.f_97730_ = 47;
        this.f_97731_ = 134;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        // Layers paint back to front: full panel, upper area from y 6 to 130, inset box from 14 to
        // 126, lower area from 136 to 224 (230 minus 6).
        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xFF17111D);
        graphics.m_280509_(left + 6, top + 6, left + this.f_97726_ - 6, top + 130, 0xFF281F31);
        graphics.m_280509_(left + 14, top + 28, left + this.f_97726_ - 14, top + 126, 0xFF1E1726);
        graphics.m_280509_(left + 6, top + 136, left + this.f_97726_ - 6, top + this.f_97727_ - 6, 0xFF201A25);

        // RITUAL_OF_THE_SPEAR and WISP_BINDING have no case here and fall to default, so they get
        // no frames, matching their text saying no altar items are needed.
        switch (this.f_97732_.getRitual()) {
            case RITE_OF_RETURNING -> drawSlot(graphics, left + 118, top + 72);
            case SEEKER_ORB -> {
                drawSlot(graphics, left + 96, top + 72);
                drawSlot(graphics, left + 140, top + 72);
            }
            case PHOBETOR -> {
                drawSlot(graphics, left + 60, top + 50);
                drawSlot(graphics, left + 118, top + 50);
                drawSlot(graphics, left + 176, top + 50);
                drawSlot(graphics, left + 60, top + 92);
                drawSlot(graphics, left + 118, top + 92);
                drawSlot(graphics, left + 176, top + 92);
            }
            case SEVERED_SHADOWS -> {
                // Each pair is shifted one pixel up and left, so {47, 41} gives a frame spanning x
                // 46 to 66 and y 40 to 60; the second row starts 18 pixels further right.
                int[][] slots = {{47, 41}, {83, 41}, {119, 41}, {155, 41}, {191, 41}, {65, 85}, {101, 85}, {137, 85}, {173, 85}};
                for (int[] slot : slots) {
                    drawSlot(graphics, left + slot[0] - 1, top + slot[1] - 1);
                }
            }
            case MORTAL_SEVERANCE -> drawSlot(graphics, left + 118, top + 72);
            default -> {
            }
        }
    }

    /**
     * Three nested fills, each inset one pixel, leave a 16 by 16 interior at (x + 2, y + 2).
     */
    private void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + 20, y + 20, 0xFF07050B);
        graphics.m_280509_(x + 1, y + 1, x + 19, y + 19, 0xFF3D3148);
        graphics.m_280509_(x + 2, y + 2, x + 18, y + 18, 0xFF211A29);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x80FFFF, false);

        RitualAltarRitual ritual = this.f_97732_.getRitual();
        // Label positions are relative to the panel corner, unlike the background pass; f_97726_ /
        // 2 gives 128, the horizontal centre.
        graphics.m_280137_(this.f_96547_, ritual.displayName(), this.f_97726_ / 2, 29, 0xFFD36A);
        switch (ritual) {
            case RITE_OF_RETURNING -> graphics.m_280653_(this.f_96547_, Component.m_237113_("Golden Apple"), this.f_97726_ / 2, 56, 0xD8D8D8);
            case SEEKER_ORB -> {
                // Each caption is centred over its frame: the 20-wide frame at 96 centres on 106,
                // the one at 140 on 150.
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Seeker's Heart"), 106, 56, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Seeker Soul"), 150, 56, 0xD8D8D8);
            }
            case PHOBETOR -> {
                // Captions at y 39 and 81 sit eleven pixels above the frame rows at 50 and 92.
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Soul Ingot"), 70, 39, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Flame Soul"), 128, 39, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Totem"), 186, 39, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Heart"), 70, 81, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Soul"), 128, 81, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Orb"), 186, 81, 0xD8D8D8);
            }
            case SEVERED_SHADOWS -> {
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Wyvern severing offerings"), this.f_97726_ / 2, 56, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Drops from all wyvern paths"), this.f_97726_ / 2, 102, 0x8AC7FF);
            }
            case MORTAL_SEVERANCE -> {
                graphics.m_280653_(this.f_96547_, Component.m_237113_("4 Flame Souls"), this.f_97726_ / 2, 56, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Required on every Return Altar"), this.f_97726_ / 2, 102, 0x8AC7FF);
            }
            case RITUAL_OF_THE_SPEAR -> {
                graphics.m_280653_(this.f_96547_, Component.m_237113_("No Return Altar items"), this.f_97726_ / 2, 56, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Put Flame Souls and Rods in the Brazier"), this.f_97726_ / 2, 102, 0x8AC7FF);
            }
            case WISP_BINDING -> {
                graphics.m_280653_(this.f_96547_, Component.m_237113_("No Return Altar items"), this.f_97726_ / 2, 56, 0xD8D8D8);
                graphics.m_280653_(this.f_96547_, Component.m_237113_("Put one Wisp Tear in the Brazier"), this.f_97726_ / 2, 102, 0x8AC7FF);
            }
            default -> {
            }
        }

        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0xD8D8D8, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Later calls paint over earlier ones, so this call's output lies beneath the superclass
        // drawing and the last call's output lies on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
