/*
 * Holds a soul count and a show flag in static fields, which set writes and
 * SoulCounterInventoryOverlay reads.
 */
package com.obdenix.riteofreturning.client;

public class SoulCounterClientData {
    private static int souls;
    private static boolean show;

    public static void set(int soulCount, boolean unlocked) {
        // Negative counts become 0, so set(-5, true) stores 0.
        souls = Math.max(0, soulCount);
        show = unlocked;
    }

    public static int getSouls() {
        return souls;
    }

    public static boolean shouldShow() {
        return show;
    }
}
