// Stand-in for Minecraft's Component, written from the mod's calls.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

public interface Component {
    // getStyle
    Style m_7383_();

    // getString: the plain text
    String getString();

    // literal
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    // translatable
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key);
    }

    // Converts components to the game's JSON text form.
    class Serializer {
        private Serializer() {
        }

        // toJson
        public static String m_130703_(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.translationKey() != null) {
                o.addProperty("translate", m.translationKey());
            } else {
                o.addProperty("text", c.getString());
            }
            Style st = c.m_7383_();
            if (st.m_131135_() != null) {
                o.addProperty("color", st.m_131135_().toString());
            }
            if (st.m_131154_()) {
                o.addProperty("bold", true);
            }
            if (st.m_131161_()) {
                o.addProperty("italic", true);
            }
            return o.toString();
        }
    }
}
