// Stand-in for Minecraft's DifficultyInstance, written from the mod's calls.
package net.minecraft.world;

// Handed to the mod's finalizeSpawn; it only passes it on.
public class DifficultyInstance {
}
