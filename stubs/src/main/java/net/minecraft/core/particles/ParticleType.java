// Stand-in for Minecraft's ParticleType, written from the mod's calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    /**
     * Drops overrideLimiter, which the game keeps.
     */
    protected ParticleType(boolean overrideLimiter) {
    }
}
