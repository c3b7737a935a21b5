// Stand-in for Minecraft's Tadpole, written from the mod's calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;

/**
 * Vanilla tadpoles are brain-driven fish; this one just strolls.
 */
public class Tadpole extends PathfinderMob {
    public Tadpole(EntityType<? extends Tadpole> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 1.0D));
    }
}
