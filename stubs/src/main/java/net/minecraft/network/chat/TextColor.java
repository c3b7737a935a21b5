// Stand-in for Minecraft's TextColor, written from the mod's calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    // fromLegacyFormat
    public static TextColor m_131270_(ChatFormatting format) {
        return format.m_126665_() == null ? null : new TextColor(format.m_126665_());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // Always hex, where Minecraft names colours made from formats, such as red.
        return String.format("#%06X", value);
    }
}
