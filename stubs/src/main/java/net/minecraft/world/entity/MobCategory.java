// Stand-in for Minecraft's MobCategory, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * Minecraft also has UNDERGROUND_WATER_CREATURE, so ordinals differ.
 */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, AXOLOTLS, WATER_CREATURE, WATER_AMBIENT, MISC }
