// Stand-in for Minecraft's InputConstants, written from the mod's calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    // GLFW key and button codes
    public static final int KEY_3 = 51;
    public static final int KEY_6 = 54;
    public static final int KEY_B = 66;
    public static final int KEY_C = 67;
    public static final int KEY_F = 70;
    public static final int KEY_G = 71;
    public static final int KEY_R = 82;
    public static final int KEY_V = 86;
    public static final int KEY_X = 88;
    public static final int MOUSE_BUTTON_RIGHT = 1;

    /**
     * No SCANCODE here, unlike Minecraft's Type.
     */
    public enum Type {
        KEYSYM,
        MOUSE
    }
}
