/*
 * Caches the last mana values on the client, plus a deadline in f_91074_.f_19797_ ticks until
 * which shouldShow is true.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.Minecraft;

public class ManaClientData {
    private static int mana = 200;
    private static int maxMana = 200;
    private static int showUntilTick = 0;

    public static void update(int newMana, int newMaxMana, int showTicks) {
        mana = newMana;
        // maxMana is at least 1, so the overlay's ratio never divides by zero.
        maxMana = Math.max(1, newMaxMana);

        // A showTicks of zero or less leaves the current deadline unchanged.
        if (showTicks > 0 && Minecraft.m_91087_().f_91074_ != null) {
            showUntilTick = Minecraft.m_91087_().f_91074_.f_19797_ + showTicks;
        }
    }

    public static int mana() {
        return mana;
    }

    public static int maxMana() {
        return maxMana;
    }

    public static boolean shouldShow() {
        return Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.f_19797_ <= showUntilTick;
    }
}
