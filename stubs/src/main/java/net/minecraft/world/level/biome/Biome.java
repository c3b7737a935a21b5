// Stand-in for Minecraft's Biome, written from the mod's calls.
package net.minecraft.world.level.biome;

// A biome; the stand-in levels tell biomes apart by key only.
public class Biome {
}
