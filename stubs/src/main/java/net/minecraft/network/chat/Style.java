// Stand-in for Minecraft's Style, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

// Immutable text style: colour and the format flags.
public final class Style {
    // EMPTY
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);

    /**
     * Minecraft's Style also keeps click, hover, insertion and font, and leaves unset flags null;
     * this stub has neither.
     */
    private final TextColor color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
            boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    // getColor
    public TextColor m_131135_() {
        return color;
    }

    // isBold
    public boolean m_131154_() {
        return bold;
    }

    // isItalic
    public boolean m_131161_() {
        return italic;
    }

    // applyFormat
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> f_131099_;
            default -> new Style(TextColor.m_131270_(f), bold, italic, underlined, strikethrough, obfuscated);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && s.bold == bold && s.italic == italic
                && s.underlined == underlined && s.strikethrough == strikethrough && s.obfuscated == obfuscated;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }
}
