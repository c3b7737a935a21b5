// Stand-in for Minecraft's KeyMapping, written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    /** Every mapping made, in order; the host presses keys through these. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
        ALL.add(this);
    }

    /** Takes one queued press; false once none is left. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Pressing down queues one click, as the game does. */
    public void setDown(boolean pressed) {
        // This stub's setDown queues a click, while Minecraft's setDown only sets the held flag
        // and its static click counts presses.
        if (pressed) {
            clickCount++;
        }
    }

    /** Presses every mapping bound to this key once (down then up). */
    public static void click(InputConstants.Type type, int keyCode) {
        for (KeyMapping mapping : ALL) {
            if (mapping.type == type && mapping.keyCode == keyCode) {
                mapping.setDown(true);
                mapping.setDown(false);
            }
        }
    }
}
