/*
 * Shows the hollow bargains menu as a container screen. Two buttons pass 1 or 2 to m_105208_
 * together with the menu's f_38840_. The foreground shows the soul cost from CommonConfig and
 * lists each bargain from AccursedAbilityState by name, with a description cut to 45 characters.
 * Every fill, label and button is placed at offsets from f_97735_ and f_97736_.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.menu.HollowBargainsMenu;
import com.obdenix.riteofreturning.state.AccursedAbilityState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class HollowBargainsScreen extends AbstractContainerScreen<HollowBargainsMenu> {

    public HollowBargainsScreen(HollowBargainsMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // f_97726_ and f_97727_ (260 by 208) are added to f_97735_ and f_97736_ to give the far
        // corners of the fills in m_7286_. f_97728_ and f_97729_ place the title drawn in
        // m_280003_.
        this.f_97726_ = 260;
        this.f_97727_ = 208;
        this.f_97728_ = 10;
        this.f_97729_ = 8;
        this.f_97731_ = 10000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // At x offsets 36 and 138 with width 86, the two buttons leave 36 pixels at each side of
        // the 260-wide panel and a 16-pixel gap between them. At y 170 with height 24 they end at
        // 194, inside the 208 height.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Roll to R"), button -> {
            // If either field is null, the press does nothing.
            if (f_96541_ != null && f_96541_.f_91072_ != null) {
                f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 1);
            }
        }).m_252987_(f_97735_ + 36, f_97736_ + 170, 86, 24).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Roll to F"), button -> {
            if (f_96541_ != null && f_96541_.f_91072_ != null) {
                f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 2);
            }
        }).m_252987_(f_97735_ + 138, f_97736_ + 170, 86, 24).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFF120E18);
        graphics.m_280509_(f_97735_ + 6, f_97736_ + 6, f_97735_ + f_97726_ - 6, f_97736_ + f_97727_ - 6, 0xFF211729);
        graphics.m_280509_(f_97735_ + 14, f_97736_ + 28, f_97735_ + f_97726_ - 14, f_97736_ + 158, 0xFF17111D);
        graphics.m_280509_(f_97735_ + 20, f_97736_ + 34, f_97735_ + f_97726_ - 20, f_97736_ + 152, 0xFF0E0A13);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0xD8A0FF, false);
        graphics.m_280056_(this.f_96547_, "Soul cost: " + CommonConfig.altarOfHollowBargainsCost(), 170, 10, 0x66FFFF, false);
        graphics.m_280056_(this.f_96547_, "Choose which keybind slot receives the rolled power.", 22, 22, 0xC9C9C9, false);

        int y = 40;

        // Rows start at y 40 and step 22, with the description 10 below the name. Five rows end
        // before the footer line at y 150, which is where a sixth row would start.
        for (String bargain : AccursedAbilityState.getAvailableBargains()) {
            graphics.m_280056_(this.f_96547_, AccursedAbilityState.getDisplayName(bargain), 26, y, 0xFFD36A, false);
            graphics.m_280056_(this.f_96547_, shorten(AccursedAbilityState.getDescription(bargain), 45), 42, y + 10, 0xAFAFAF, false);
            y += 22;
        }

        graphics.m_280056_(this.f_96547_, "R/F slot powers are used with the normal ability keybinds.", 26, 150, 0x7EEBFF, false);
    }

    /**
     * Longer texts keep their first max - 3 characters plus "...", so the result is exactly max
     * long: 50 characters with max 45 become 42 plus "...". Math.max keeps substring valid when
     * max is below 3.
     */
    private String shorten(String text, int max) {
        if (text.length() <= max) {
            return text;
        }

        return text.substring(0, Math.max(0, max - 3)) + "...";
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
