// Stand-in for Minecraft's WorldGenLevel, written from the mod's calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
