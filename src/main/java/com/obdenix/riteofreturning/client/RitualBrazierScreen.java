/*
 * Builds the client screen for the ritual brazier menu: a dropdown to pick a ritual, a diagram and
 * legend of the chosen ritual's block layout, a requirements list, and a button that starts the
 * ritual. Ritual and start clicks go to the server through m_105208_ with the menu's f_38840_. The
 * screen keeps no selection of its own; every label and diagram reads getSelectedRitual() from the
 * menu. Open/closed state and the scroll offset live in two fields, and updateDropdownVisibility
 * must run after either changes so the option buttons' visibility and positions match.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class RitualBrazierScreen extends AbstractContainerScreen<RitualBrazierMenu> {
    /**
     * Number of option rows shown at once; it also fixes the scroll range, which is the option
     * count minus this value, floored at 0.
     */
    private static final int MAX_VISIBLE_DROPDOWN_OPTIONS = 3;

    private Button ritualDropdownButton;
    /**
     * Holds one button per ritual constant in declaration order; the list index is what
     * dropdownScroll is subtracted from to get the on-screen row.
     */
    private final List<Button> ritualOptionButtons = new ArrayList<>();

    private boolean dropdownOpen = false;
    private int dropdownScroll = 0;

    public RitualBrazierScreen(RitualBrazierMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        // These values size the drawn background: m_7286_ fills from f_97735_ to f_97735_ +
        // f_97726_ horizontally and from f_97736_ to f_97736_ + f_97727_ vertically.
        this.f_97726_ = 384;
        this.f_97727_ = 280;

        this.f_97728_ = 10;
        this.f_97729_ = 8;

        this.f_97730_ = 79;
        this.f_97731_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // State is reset and the list cleared before the buttons are rebuilt, so repeated calls
        // start closed and unscrolled and leave no stale buttons in ritualOptionButtons.
        dropdownOpen = false;
        dropdownScroll = 0;
        ritualOptionButtons.clear();

        // The dropdown position is relative to f_97735_/f_97736_, and the same offsets (18, 34,
        // width 182) are repeated in updateDropdownVisibility and isMouseOverDropdown, so all
        // three must change together.
        int dropdownX = this.f_97735_ + 18;
        int dropdownY = this.f_97736_ + 34;
        int dropdownWidth = 182;

        ritualDropdownButton = this.m_142416_(Button.m_253074_(
                dropdownLabel(),
                button -> {
                    dropdownOpen = !dropdownOpen;
                    updateDropdownVisibility();
                }
        ).m_252987_(dropdownX, dropdownY, dropdownWidth, 22).m_253136_());

        int optionY = dropdownY + 24;

        // All option buttons are first placed at the same optionY; the call to
        // updateDropdownVisibility after the loop moves them into their scrolled rows and hides
        // them while the dropdown is closed.
        for (RitualAltarRitual ritual : RitualAltarRitual.values()) {
            Button optionButton = this.m_142416_(Button.m_253074_(
                    Component.m_237113_(ritual.displayName()),
                    button -> {
                        // The ritual's id() is sent with the menu's f_38840_; the click is skipped
                        // without error when either f_96541_ or its f_91072_ is null, but the
                        // dropdown still closes.
                        if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                            this.f_96541_.f_91072_.m_105208_(
                                    this.f_97732_.f_38840_,
                                    ritual.id()
                            );
                        }

                        dropdownOpen = false;
                        updateDropdownButton();
                        updateDropdownVisibility();
                    }
            ).m_252987_(dropdownX, optionY, dropdownWidth, 20).m_253136_());

            ritualOptionButtons.add(optionButton);
        }

        updateDropdownVisibility();

        // The start button sends the fixed value 100 through the same m_105208_ path used for
        // ritual ids.
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Start Ritual"),
                button -> {
                    if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                        this.f_96541_.f_91072_.m_105208_(
                                this.f_97732_.f_38840_,
                                100
                        );
                    }
                }
        ).m_252987_(this.f_97735_ + 246, this.f_97736_ + 132, 82, 24).m_253136_());
    }

    private Component dropdownLabel() {
        // Reads the selection from the menu each time, so the label always reflects the menu's
        // current ritual rather than the last button clicked.
        return Component.m_237113_("Ritual: " + this.f_97732_.getSelectedRitual().displayName() + "  ▼");
    }

    private void updateDropdownButton() {
        if (ritualDropdownButton != null) {
            ritualDropdownButton.m_93666_(dropdownLabel());
        }
    }

    private void updateDropdownVisibility() {
        // Clamping here keeps dropdownScroll in 0..maxScroll even if the option count shrank.
        // Example: with seven options maxScroll is 7 - 3 = 4; a scroll of 2 shows indices 2, 3 and
        // 4 at optionY, optionY + 20 and optionY + 40.
        int maxScroll = Math.max(0, ritualOptionButtons.size() - MAX_VISIBLE_DROPDOWN_OPTIONS);

        if (dropdownScroll > maxScroll) {
            dropdownScroll = maxScroll;
        }

        if (dropdownScroll < 0) {
            dropdownScroll = 0;
        }

        int dropdownX = this.f_97735_ + 18;
        int dropdownY = this.f_97736_ + 34;
        int optionY = dropdownY + 24;
        int dropdownWidth = 182;

        for (int i = 0; i < ritualOptionButtons.size(); i++) {
            Button optionButton = ritualOptionButtons.get(i);

            // Options above the scroll window get a negative visibleIndex and those past it get 3
            // or more; both are hidden but are still repositioned, which puts them above or below
            // the visible rows.
            int visibleIndex = i - dropdownScroll;
            boolean visible = dropdownOpen
                    && visibleIndex >= 0
                    && visibleIndex < MAX_VISIBLE_DROPDOWN_OPTIONS;

            // Both flags are set together so a hidden option is neither drawn nor clickable.
            optionButton.f_93624_ = visible;
            optionButton.f_93623_ = visible;

            optionButton.m_252865_(dropdownX);
            optionButton.m_253211_(optionY + visibleIndex * 20);
            optionButton.m_93674_(dropdownWidth);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll events are consumed only while the dropdown is open and the cursor is over it;
        // otherwise they pass to the superclass.
        if (dropdownOpen && isMouseOverDropdown(mouseX, mouseY)) {
            int maxScroll = Math.max(0, ritualOptionButtons.size() - MAX_VISIBLE_DROPDOWN_OPTIONS);

            // A negative delta moves one option down the list and a positive one moves up; each
            // result is clamped to 0..maxScroll, and a zero delta leaves the offset unchanged but
            // still returns true.
            if (delta < 0.0D) {
                dropdownScroll = Math.min(maxScroll, dropdownScroll + 1);
            } else if (delta > 0.0D) {
                dropdownScroll = Math.max(0, dropdownScroll - 1);
            }

            updateDropdownVisibility();
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    private boolean isMouseOverDropdown(double mouseX, double mouseY) {
        int x = this.f_97735_ + 18;
        int y = this.f_97736_ + 34;
        int width = 182;
        // Height 86 covers the 22-pixel dropdown button, the 2-pixel gap and three 20-pixel option
        // rows (84 pixels), with 2 spare. Bounds are inclusive on all four edges.
        int height = 86;

        return mouseX >= x
                && mouseX <= x + width
                && mouseY >= y
                && mouseY <= y + height;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Background layers are filled back to front: the outer frame, the upper panel, the left
        // (layout) and right (requirements) panes, then the lower inventory panel.
        guiGraphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFF17111D);
        guiGraphics.m_280509_(this.f_97735_ + 6, this.f_97736_ + 6, this.f_97735_ + this.f_97726_ - 6, this.f_97736_ + 160, 0xFF281F31);
        guiGraphics.m_280509_(this.f_97735_ + 14, this.f_97736_ + 28, this.f_97735_ + 210, this.f_97736_ + 156, 0xFF1E1726);
        guiGraphics.m_280509_(this.f_97735_ + 218, this.f_97736_ + 28, this.f_97735_ + this.f_97726_ - 12, this.f_97736_ + 156, 0xFF1E1726);
        guiGraphics.m_280509_(this.f_97735_ + 6, this.f_97736_ + 164, this.f_97735_ + this.f_97726_ - 6, this.f_97736_ + this.f_97727_ - 6, 0xFF201A25);

        drawPlayerInventoryBackground(guiGraphics);
        drawActiveBrazierSlots(guiGraphics, this.f_97732_.getSelectedRitual());
    }

    private void drawPlayerInventoryBackground(GuiGraphics guiGraphics) {
        // The panel spans 172 pixels from x + 73; the slot grids below start 5 pixels inside it at
        // x + 78.
        int panelLeft = this.f_97735_ + 73;
        int panelTop = this.f_97736_ + 171;
        int panelRight = panelLeft + 172;
        int panelBottom = this.f_97736_ + 250;

        guiGraphics.m_280509_(panelLeft, panelTop, panelRight, panelBottom, 0xFF17111D);
        guiGraphics.m_280509_(panelLeft + 1, panelTop + 1, panelRight - 1, panelBottom - 1, 0xFF241C2C);
        guiGraphics.m_280509_(panelLeft + 5, panelTop + 5, panelRight - 5, panelBottom - 5, 0xFF1B1521);

        drawPlayerSlotGrid(guiGraphics, this.f_97735_ + 78, this.f_97736_ + 173, 3, 9);
        // The single row sits at y + 231, which is 58 below the three-row grid's start: three
        // 18-pixel rows plus a 4-pixel gap.
        drawPlayerSlotGrid(guiGraphics, this.f_97735_ + 78, this.f_97736_ + 231, 1, 9);
    }

    private void drawPlayerSlotGrid(GuiGraphics guiGraphics, int startX, int startY, int rows, int columns) {
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                drawPlayerSlot(guiGraphics, startX + column * 18, startY + row * 18);
            }
        }
    }

    private void drawPlayerSlot(GuiGraphics guiGraphics, int x, int y) {
        // Each slot is a stack of fills shrinking by one pixel per side, from an 18-pixel border
        // around the 16-pixel slot area down to a 12-pixel inner fill.
        guiGraphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF0B0810);
        guiGraphics.m_280509_(x, y, x + 16, y + 16, 0xFF5C5666);
        guiGraphics.m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF2B2334);
        guiGraphics.m_280509_(x + 2, y + 2, x + 14, y + 14, 0xFF201926);
    }

    private void drawSlot(GuiGraphics guiGraphics, int x, int y) {
        // A 20-pixel framed box, larger than the inventory slot frames.
        guiGraphics.m_280509_(x, y, x + 20, y + 20, 0xFF07050B);
        guiGraphics.m_280509_(x + 1, y + 1, x + 19, y + 19, 0xFF3D3148);
        guiGraphics.m_280509_(x + 2, y + 2, x + 18, y + 18, 0xFF211A29);
    }

    private void drawActiveBrazierSlots(GuiGraphics guiGraphics, RitualAltarRitual ritual) {
        int count = requiredBrazierSlotCount(ritual);

        for (int i = 0; i < count; i++) {
            // Boxes are laid out left to right from x + 236 with a 24-pixel pitch, so three boxes
            // end at x + 236 + 48 + 20 = x + 304.
            drawSlot(guiGraphics, this.f_97735_ + 236 + i * 24, this.f_97736_ + 34);
        }
    }

    private int requiredBrazierSlotCount(RitualAltarRitual ritual) {
        return switch (ritual) {
            // Any ritual not listed here gets one box through the default branch.
            case PHOBETOR, RITUAL_OF_THE_SPEAR -> 2;
            case MORTAL_SEVERANCE -> 3;
            default -> 1;
        };
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The label is refreshed every frame, so it follows getSelectedRitual() even when the
        // selection changes without this screen's click handler running.
        updateDropdownButton();

        // Text coordinates in this method are relative (for example 18, 22), while the background
        // methods add f_97735_/f_97736_ themselves.
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x80FFFF, false);

        guiGraphics.m_280056_(this.f_96547_, "Select Ritual", 18, 22, 0xFFD36A, false);

        // The scroll indicator appears only when there are more options than fit. It is shown
        // one-based: with seven options and scroll 2 it reads "Scroll 3/5".
        if (dropdownOpen && ritualOptionButtons.size() > MAX_VISIBLE_DROPDOWN_OPTIONS) {
            int maxScroll = Math.max(0, ritualOptionButtons.size() - MAX_VISIBLE_DROPDOWN_OPTIONS);
            guiGraphics.m_280056_(
                    this.f_96547_,
                    "Scroll " + (dropdownScroll + 1) + "/" + (maxScroll + 1),
                    146,
                    22,
                    0x8AC7FF,
                    false
            );
        }

        RitualAltarRitual selected = this.f_97732_.getSelectedRitual();

        guiGraphics.m_280056_(this.f_96547_, "Ritual Layout", 18, 66, 0xFFD36A, false);
        drawRitualLayout(guiGraphics, selected, 24, 82);
        drawRitualLegend(guiGraphics, selected, 124, 82);

        guiGraphics.m_280056_(this.f_96547_, "Selected:", 18, 134, 0xFFD36A, false);
        guiGraphics.m_280056_(this.f_96547_, selected.displayName(), 70, 134, 0xD8D8D8, false);

        // The requirements pane starts at x 224, inside the right pane that m_7286_ fills from x +
        // 218.
        drawRitualRequires(guiGraphics, selected, 224, 58);

        guiGraphics.m_280614_(
                this.f_96547_,
                this.f_169604_,
                this.f_97730_,
                this.f_97731_,
                0xD8D8D8,
                false
        );
    }

    private void drawRitualRequires(GuiGraphics guiGraphics, RitualAltarRitual ritual, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "Ritual Requires:", x, y, 0xFFD36A, false);

        List<String> lines = requirementLines(ritual);

        for (int i = 0; i < lines.size(); i++) {
            // The heading takes the first 12 pixels; each requirement line then steps 10 pixels.
            guiGraphics.m_280056_(this.f_96547_, lines.get(i), x, y + 12 + i * 10, 0xD8D8D8, false);
        }
    }

    private List<String> requirementLines(RitualAltarRitual ritual) {
        // This switch has no default, so every ritual constant must have a case here or
        // compilation fails; adding a ritual requires a new entry in this list.
        return switch (ritual) {
            case RITE_OF_RETURNING -> List.of(
                    "A= 1 Flame Soul",
                    "B= 1 Golden Apple each"
            );
            case PHOBETOR -> List.of(
                    "A= Flame Soul + Sword",
                    "B= Soul Ingot + Flame Soul",
                    "B= Totem/Heart/Soul/Orb",
                    "S= 4 Ritual Spires"
            );
            case SEEKER_ORB -> List.of(
                    "A= 1 Flame Soul",
                    "B= Seeker's Heart",
                    "B= Seeker Soul"
            );
            case MORTAL_SEVERANCE -> List.of(
                    "A= Crystal Heart + 2 Flame",
                    "A= Totem of Undying",
                    "B= 4 Flame Souls each"
            );
            case SEVERED_SHADOWS -> List.of(
                    "A= 1 Flame Soul",
                    "B= Soul Ingot + Scales",
                    "B= Membranes + Heart",
                    "B= Ancient Scale + Fang"
            );
            case WISP_BINDING -> List.of(
                    "A= 1 matching Wisp Tear",
                    "B= 4 Return Altars",
                    "Summons a tamed Wisp"
            );
            case RITUAL_OF_THE_SPEAR -> List.of(
                    "B= 32 of one Soul item",
                    "Flame Soul or Fire Soul",
                    "Poison/Shadow/Magic Soul",
                    "Blood Soul or Demon Soul",
                    "B= 8 Soul Flame Rods",
                    "S= 4 Ritual Spires",
                    "3 min; 3 Death Vexes/min"
            );
        };
    }

    private void drawRitualLayout(GuiGraphics guiGraphics, RitualAltarRitual ritual, int x, int y) {
        char[][] layout = ritualLayout(ritual);
        // Columns step by 18 pixels but rows by only 10, so the 5×5 grid is 90 pixels wide and
        // about 50 tall. Example: the centre cell (row 2, column 2) lands at x + 36, y + 20.
        int cell = 18;

        for (int row = 0; row < layout.length; row++) {
            for (int col = 0; col < layout[row].length; col++) {
                char marker = layout[row][col];

                // Blank cells get neither a background nor text, leaving gaps that show the
                // spacing between blocks.
                if (marker == ' ') {
                    continue;
                }

                int cellX = x + col * cell;
                int cellY = y + row * 10;

                int fill = switch (marker) {
                    case 'A' -> 0xFF4E2639;
                    case 'B' -> 0xFF253F4A;
                    case 'S' -> 0xFF3B2B55;
                    default -> 0xFF2A2232;
                };

                int text = switch (marker) {
                    case 'A' -> 0xFF80FFFF;
                    case 'B' -> 0xFF9BE7FF;
                    case 'S' -> 0xFFD7A2FF;
                    default -> 0xFFD8D8D8;
                };

                // The coloured box extends from 2 pixels left and above the cell origin to 12
                // right and 9 below; the letter is centred at cellX + 5.
                guiGraphics.m_280509_(cellX - 2, cellY - 2, cellX + 12, cellY + 9, fill);
                guiGraphics.m_280653_(this.f_96547_, Component.m_237113_(String.valueOf(marker)), cellX + 5, cellY, text);
            }
        }
    }

    private void drawRitualLegend(GuiGraphics guiGraphics, RitualAltarRitual ritual, int x, int y) {
        List<String> legend = legendLines(ritual);

        for (int i = 0; i < legend.size(); i++) {
            // The colour is chosen from each line's first character, so every legend line must
            // begin with its marker letter.
            guiGraphics.m_280056_(this.f_96547_, legend.get(i), x, y + i * 12, legendColor(legend.get(i).charAt(0), ritual), false);
        }
    }

    private List<String> legendLines(RitualAltarRitual ritual) {
        // For this ritual B marks the brazier itself, so the legend has no A entry.
        if (ritual == RitualAltarRitual.RITUAL_OF_THE_SPEAR) {
            return List.of(
                    "B= Ritual Brazier",
                    "S= Ritual Spire"
            );
        }

        if (usesSpire(ritual)) {
            return List.of(
                    "A= Brazier",
                    "B= Return Altar",
                    "S= Ritual Spire"
            );
        }

        return List.of(
                "A= Brazier",
                "B= Return Altar"
        );
    }

    private int legendColor(char marker, RitualAltarRitual ritual) {
        // Under this ritual B names the brazier, so it takes the A colour used for braziers in the
        // other legends.
        if (ritual == RitualAltarRitual.RITUAL_OF_THE_SPEAR && marker == 'B') {
            return 0xFF80FFFF;
        }

        return switch (marker) {
            case 'A' -> 0xFF80FFFF;
            case 'B' -> 0xFF9BE7FF;
            case 'S' -> 0xFFD7A2FF;
            default -> 0xFFD8D8D8;
        };
    }

    private boolean usesSpire(RitualAltarRitual ritual) {
        return ritual == RitualAltarRitual.PHOBETOR
                || ritual == RitualAltarRitual.RITUAL_OF_THE_SPEAR;
    }

    private char[][] ritualLayout(RitualAltarRitual ritual) {
        // Every layout is five rows of five columns; drawRitualLayout follows each row's own
        // length, so a row of a different length would still draw. This switch also has no
        // default, so every ritual needs a case.
        return switch (ritual) {
            case PHOBETOR -> new char[][]{
                    {' ', ' ', 'S', ' ', ' '},
                    {' ', 'B', ' ', 'B', ' '},
                    {'S', ' ', 'A', ' ', 'S'},
                    {' ', 'B', ' ', 'B', ' '},
                    {' ', ' ', 'S', ' ', ' '}
            };
            case RITUAL_OF_THE_SPEAR -> new char[][]{
                    {' ', 'S', ' ', 'S', ' '},
                    {' ', ' ', ' ', ' ', ' '},
                    {' ', ' ', 'B', ' ', ' '},
                    {' ', ' ', ' ', ' ', ' '},
                    {' ', 'S', ' ', 'S', ' '}
            };
            case RITE_OF_RETURNING, WISP_BINDING -> new char[][]{
                    {' ', ' ', 'B', ' ', ' '},
                    {' ', ' ', ' ', ' ', ' '},
                    {'B', ' ', 'A', ' ', 'B'},
                    {' ', ' ', ' ', ' ', ' '},
                    {' ', ' ', 'B', ' ', ' '}
            };
            case SEEKER_ORB -> new char[][]{
                    {' ', ' ', 'B', ' ', ' '},
                    {' ', ' ', ' ', ' ', ' '},
                    {' ', ' ', 'A', ' ', ' '},
                    {' ', ' ', ' ', ' ', ' '},
                    {' ', ' ', 'B', ' ', ' '}
            };
            case MORTAL_SEVERANCE, SEVERED_SHADOWS -> new char[][]{
                    {' ', ' ', ' ', ' ', ' '},
                    {' ', 'B', ' ', 'B', ' '},
                    {' ', ' ', 'A', ' ', ' '},
                    {' ', 'B', ' ', 'B', ' '},
                    {' ', ' ', ' ', ' ', ' '}
            };
        };
    }

    private void renderDropdownCover(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!dropdownOpen) {
            return;
        }

        // The cover spans the left pane below the dropdown button (from y + 56 to y + 156), hiding
        // the layout diagram and selected-ritual text while the list is open. Its 0xF8 alpha
        // leaves a faint trace of what lies beneath.
        int panelX = this.f_97735_ + 14;
        int panelY = this.f_97736_ + 56;
        int panelRight = this.f_97735_ + 210;
        int panelBottom = this.f_97736_ + 156;

        guiGraphics.m_280509_(panelX, panelY, panelRight, panelBottom, 0xF807050B);
        guiGraphics.m_280509_(panelX + 2, panelY + 2, panelRight - 2, panelBottom - 2, 0xF81A1322);

        int x = this.f_97735_ + 16;
        int y = this.f_97736_ + 56;
        int width = 186;
        int height = 66;

        // A black border is drawn 2 pixels around the 186×66 list backing before the backing
        // itself.
        guiGraphics.m_280509_(x - 2, y - 2, x + width + 2, y + height + 2, 0xFF000000);
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF21162A);

        // Only options flagged visible are drawn again here, so they appear on top of the cover
        // just painted.
        for (Button optionButton : ritualOptionButtons) {
            if (optionButton.f_93624_) {
                optionButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        // The order matters: the superclass draws first, then the dropdown cover and its options,
        // so the open list overlays the diagram; m_280072_ runs last, above everything else.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        renderDropdownCover(guiGraphics, mouseX, mouseY, partialTick);

        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
}
