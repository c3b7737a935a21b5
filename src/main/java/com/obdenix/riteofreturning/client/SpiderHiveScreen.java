/*
 * Draws a 270 by 238 container screen for SpiderHiveMenu out of filled rectangles: a 3 by 5
 * storage grid, three skitter rows and a lower panel. m_7856_ adds one button per skitter that
 * sends a numbered click to the menu, and m_181908_ refreshes each button's label from the menu's
 * task names. Text labels use coordinates relative to the panel, while every background rectangle
 * adds the panel corner f_97735_ and f_97736_.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.menu.SpiderHiveMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class SpiderHiveScreen extends AbstractContainerScreen<SpiderHiveMenu> {
    /**
     * Filled by m_7856_; m_181908_ reads every entry, so it depends on m_7856_ having run first.
     */
    private final Button[] taskButtons = new Button[3];

    public SpiderHiveScreen(SpiderHiveMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // In m_7286_, f_97726_ and f_97727_ act as the panel width and height, and m_280003_ draws
        // the title at f_97728_ and f_97729_.
        this.f_97726_ = 270;
        this.f_97727_ = 238;
        this.f_97728_ = 10;
        this.f_97729_ = 8;
        this.f_97730_ = 52;
        this.f_97731_ = 138;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        for (int i = 0; i < taskButtons.length; i++) {
            final int index = i;
            // Each button is 84 by 20 at x 126 and y 35 + i * 30, so the rows start at 35, 65 and
            // 95, between the dark boxes m_7286_ draws at 98 to 121 and 222 to 246 on those rows.
            taskButtons[i] = Button.m_253074_(Component.m_237113_(buttonText(index)), button -> {
                if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                    // Button i sends id 40 + i (40, 41 or 42) together with f_97732_.f_38840_; the
                    // null checks skip the send when either reference is missing.
                    this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 40 + index);
                }
            }).m_252987_(this.f_97735_ + 126, this.f_97736_ + 35 + index * 30, 84, 20).m_253136_();
            this.m_142416_(taskButtons[i]);
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        for (int i = 0; i < taskButtons.length; i++) {
            // Reads each task name again so the labels follow changes in the menu without
            // rebuilding the buttons.
            taskButtons[i].m_93666_(Component.m_237113_(buttonText(i)));
        }
    }

    private String buttonText(int index) {
        // For a task name such as Gather this yields "Gather  v".
        return this.f_97732_.getTaskName(index) + "  v";
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Outer panel background.
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFF060607);
        // The second rectangle is inset by 4 on every side, which leaves a 4-pixel border of the
        // darker color.
        graphics.m_280509_(this.f_97735_ + 4, this.f_97736_ + 4, this.f_97735_ + this.f_97726_ - 4, this.f_97736_ + this.f_97727_ - 4, 0xFF18181C);

        // Hive storage frame and 3x5 slot grid.
        graphics.m_280509_(this.f_97735_ + 10, this.f_97736_ + 25, this.f_97735_ + 78, this.f_97736_ + 132, 0xFF0B0B0E);
        graphics.m_280509_(this.f_97735_ + 14, this.f_97736_ + 33, this.f_97735_ + 72, this.f_97736_ + 126, 0xFF050506);
        // Cells sit 18 pixels apart with a 1-pixel lighter edge; for example, col 2, row 4 spans x
        // 51 to 69 and y 108 to 126 from the corner, ending on the inner frame's bottom edge at
        // 126.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 3; col++) {
                int x = this.f_97735_ + 15 + col * 18;
                int y = this.f_97736_ + 36 + row * 18;
                graphics.m_280509_(x, y, x + 18, y + 18, 0xFF111116);
                graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF020203);
            }
        }

        // Skitter panel: three fixed rows.
        graphics.m_280509_(this.f_97735_ + 86, this.f_97736_ + 25, this.f_97735_ + this.f_97726_ - 10, this.f_97736_ + 132, 0xFF0C0C10);
        // With a width of 270 these strips run from x 92 to 254 and are each 30 tall, starting at
        // 30, 60 and 90, with alternating colors.
        graphics.m_280509_(this.f_97735_ + 92, this.f_97736_ + 30, this.f_97735_ + this.f_97726_ - 16, this.f_97736_ + 60, 0xFF15151A);
        graphics.m_280509_(this.f_97735_ + 92, this.f_97736_ + 60, this.f_97735_ + this.f_97726_ - 16, this.f_97736_ + 90, 0xFF101015);
        graphics.m_280509_(this.f_97735_ + 92, this.f_97736_ + 90, this.f_97735_ + this.f_97726_ - 16, this.f_97736_ + 120, 0xFF15151A);

        for (int i = 0; i < 3; i++) {
            int y = this.f_97736_ + 35 + i * 30;
            // These dark boxes sit at y 35 + i * 30, on the same rows as the buttons placed in
            // m_7856_.
            graphics.m_280509_(this.f_97735_ + 98, y, this.f_97735_ + 121, y + 20, 0xFF050506);
            graphics.m_280509_(this.f_97735_ + 222, y, this.f_97735_ + 246, y + 20, 0xFF050506);
        }

        // With the panel size set in the constructor, this spans x 36 to 234 and y 146 to 228.
        graphics.m_280509_(this.f_97735_ + 36, this.f_97736_ + 146, this.f_97735_ + this.f_97726_ - 36, this.f_97736_ + this.f_97727_ - 10, 0xFF101014);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // No f_97735_ or f_97736_ is added here, because these coordinates are relative to the
        // panel corner.
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0xD6D6D6, false);
        graphics.m_280056_(this.f_96547_, "Hive Storage", 14, 22, 0x6FE8FF, false);
        graphics.m_280056_(this.f_96547_, "3 Hive Skitters", 94, 22, 0x6FE8FF, false);
        graphics.m_280056_(this.f_96547_, "Task", 148, 22, 0x8A8A8A, false);
        graphics.m_280056_(this.f_96547_, "Gather", 218, 22, 0x8A8A8A, false);
        for (int i = 0; i < 3; i++) {
            // Each skitter label sits at y 41 + i * 30, 6 pixels below the top of its row's
            // button.
            graphics.m_280056_(this.f_96547_, "Skitter " + (i + 1), 100, 41 + i * 30, 0xE5E5E5, false);
        }
        graphics.m_280056_(this.f_96547_, "Gather: 5 blocks. Farm: 35 drops. Breed: 15 drops.", 92, 122, 0x8A8A8A, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: m_280273_ goes first so everything else draws over it, and m_280072_ goes
        // last so its output lands on top of the screen contents.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
