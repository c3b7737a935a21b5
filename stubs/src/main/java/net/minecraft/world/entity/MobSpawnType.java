// Stand-in for Minecraft's MobSpawnType, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * Only six of Minecraft's spawn types, so ordinals differ.
 */
public enum MobSpawnType { NATURAL, SPAWNER, MOB_SUMMONED, EVENT, SPAWN_EGG, COMMAND }
