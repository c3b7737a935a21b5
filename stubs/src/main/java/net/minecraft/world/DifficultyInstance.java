// Stand-in for Minecraft's DifficultyInstance, written from the mod's calls.
package net.minecraft.world;

// Handed to the mod's finalizeSpawn; it only passes it on.
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
    }

    // getDifficulty
    public Difficulty m_19048_() {
        return base;
    }
}
