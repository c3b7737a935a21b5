// Stand-in for Minecraft's Difficulty, written from the mod's calls.
package net.minecraft.world;

/**
 * Lacks the game's EASY and HARD, so ordinals differ.
 */
public enum Difficulty {
    PEACEFUL,
    NORMAL
}
