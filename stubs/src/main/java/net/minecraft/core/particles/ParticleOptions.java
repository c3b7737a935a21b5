// Stand-in for Minecraft's ParticleOptions, written from the mod's calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
