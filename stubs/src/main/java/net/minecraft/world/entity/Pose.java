// Stand-in for Minecraft's Pose, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * The game's Pose has more values, such as SLEEPING and SWIMMING.
 */
public enum Pose { STANDING, CROUCHING, DYING }
