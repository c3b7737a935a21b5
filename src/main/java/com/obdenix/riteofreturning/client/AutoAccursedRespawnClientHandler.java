/*
 * Static client-side entry point that calls m_7583_ on the local player when one exists, then
 * passes null to m_91152_, the same pair of steps as the death-screen button.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.Minecraft;

public class AutoAccursedRespawnClientHandler {

    public static void handle() {
        Minecraft minecraft = Minecraft.m_91087_();

        // Skip the vanilla death/respawn screen client-side.
        if (minecraft.f_91074_ != null) {
            // f_91074_ can be null, and the null check lets the m_91152_ call below still run in
            // that case.
            minecraft.f_91074_.m_7583_();
        }

        minecraft.m_91152_(null);
    }
}
