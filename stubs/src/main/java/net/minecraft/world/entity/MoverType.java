// Stand-in for Minecraft's MoverType, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * Minecraft also has PLAYER, PISTON and shulker movers.
 */
public enum MoverType { SELF }
