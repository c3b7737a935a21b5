// Stand-in for Minecraft's Options, written from the mod's calls.
package net.minecraft.client;

public class Options {
    /** Whether the HUD is hidden (F1). */
    public boolean f_92062_;
}
