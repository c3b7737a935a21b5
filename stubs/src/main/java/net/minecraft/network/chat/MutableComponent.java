// Stand-in for Minecraft's MutableComponent, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.ChatFormatting;

// A component holding literal text or a translation key, with a style.
public class MutableComponent implements Component {
    // Translations the host may load (key -> text); a key with none shows as itself.
    public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    private final String literal;
    private final String key;
    private Style style = Style.f_131099_;

    private MutableComponent(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static MutableComponent literal(String text) {
        return new MutableComponent(text == null ? "" : text, null);
    }

    public static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    // The translation key, or null for literal text.
    public String translationKey() {
        return key;
    }

    @Override
    public String getString() {
        return literal != null ? literal : LANGUAGE.getOrDefault(key, key);
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    // withStyle(ChatFormatting)
    public MutableComponent m_130940_(ChatFormatting f) {
        style = style.m_131157_(f);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.literal, literal) && Objects.equals(m.key, key)
                && m.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, style);
    }

    @Override
    public String toString() {
        // This gives the plain text here, while Minecraft's toString lists the contents and the
        // style.
        return getString();
    }
}
