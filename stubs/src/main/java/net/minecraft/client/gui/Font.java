// Stand-in for Minecraft's Font: fixed-width text measure, no glyphs.
package net.minecraft.client.gui;

public class Font {
    /** Width in pixels: 6 per character (5 wide glyph plus 1 spacing), as the default font's letters. */
    public int m_92895_(String text) {
        // Counts narrow glyphs and § codes as 6 wide, unlike Minecraft.
        return text == null ? 0 : text.length() * 6;
    }
}
