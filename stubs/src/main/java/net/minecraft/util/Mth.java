// Stand-in for Minecraft's Mth, written from the mod's calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    // sin
    public static float m_14031_(float v) {
        // Exact Math.sin, while the game reads a lookup table, so results can differ slightly.
        return (float) Math.sin(v);
    }

    // floor(double)
    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    // clamp(float)
    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    // clamp(double)
    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    // atan2
    public static double m_14136_(double y, double x) {
        // Exact, while the game's atan2 is a table-based approximation.
        return Math.atan2(y, x);
    }

    // lerp(float)
    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    // lerp(double)
    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    // wrapDegrees(float)
    public static float m_14177_(float deg) {
        float w = deg % 360.0F;
        if (w >= 180.0F) {
            w -= 360.0F;
        }
        if (w < -180.0F) {
            w += 360.0F;
        }
        return w;
    }

}
