// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

// A random stroll that does not start while the mob is in water.
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        super(mob, speed);
    }

    @Override
    protected Vec3 m_7037_() {
        // In water this gives null, so the mob never strolls; Minecraft instead seeks nearby land.
        return f_25725_.m_20069_() ? null : super.m_7037_();
    }
}
