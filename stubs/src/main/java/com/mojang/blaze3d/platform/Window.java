// Stand-in for Minecraft's Window: only the GUI-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed size; Minecraft's follows the window.
     */
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
