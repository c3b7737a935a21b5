/*
 * Fixed set of spider variants, each with a numeric id, a display name and a particle colour, plus
 * a lookup by id and two random pickers, one weighted and one over a fixed list.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

public enum SpiderPalVariant {
    DEFAULT(0, "Common Spider", new Vector3f(0.20f, 0.85f, 1.00f)),
    ROYAL(1, "Royal Spider", new Vector3f(1.00f, 0.72f, 0.08f)),
    DRUID(2, "Druid Spider", new Vector3f(0.05f, 0.32f, 0.08f)),
    MYSTIC(3, "Mystic Spider", new Vector3f(0.58f, 0.12f, 0.82f)),
    SHADOW(4, "Shadow Spider", new Vector3f(0.015f, 0.015f, 0.020f)),
    BLOOD(5, "Blood Spider", new Vector3f(0.36f, 0.015f, 0.020f)),
    CAMO(6, "Camo Spider", new Vector3f(0.45f, 0.45f, 0.45f));

    private final int id;
    private final String displayName;
    private final Vector3f particleColor;

    SpiderPalVariant(int id, String displayName, Vector3f particleColor) {
        this.id = id;
        this.displayName = displayName;
        this.particleColor = particleColor;
    }

    public int id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public Vector3f particleColor() {
        // Returns a copy, so callers can change the vector without altering the colour held by the
        // enum constant.
        return new Vector3f(particleColor);
    }

    /**
     * Matches on the id field, not on position; any id without a match, such as 7 or -1, yields
     * DEFAULT.
     */
    public static SpiderPalVariant byId(int id) {
        for (SpiderPalVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }
        return DEFAULT;
    }

    public static SpiderPalVariant randomNatural(RandomSource random) {
        // The thresholds are cumulative: for a roll spread over 0 to 99, ROYAL takes 4 values,
        // DRUID 19, MYSTIC 15, SHADOW 17, BLOOD 18, CAMO 14 and DEFAULT the remaining 13.
        int roll = random.m_188503_(100);
        if (roll < 4) return ROYAL;
        if (roll < 23) return DRUID;
        if (roll < 38) return MYSTIC;
        if (roll < 55) return SHADOW;
        if (roll < 73) return BLOOD;
        if (roll < 87) return CAMO;
        return DEFAULT;
    }

    public static SpiderPalVariant randomMysticHelper(RandomSource random) {
        // MYSTIC is left out of the six choices, so this picker can never return it.
        SpiderPalVariant[] choices = {DEFAULT, ROYAL, DRUID, SHADOW, BLOOD, CAMO};
        return choices[random.m_188503_(choices.length)];
    }
}
