// Stand-in for Minecraft's Enemy marker, written from the mod's calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
