// Stand-in for Minecraft's UseAnim, written from the mod's calls.
package net.minecraft.world.item;

/**
 * Only three of Minecraft's values.
 */
public enum UseAnim {
    NONE,
    EAT,
    BLOCK
}
