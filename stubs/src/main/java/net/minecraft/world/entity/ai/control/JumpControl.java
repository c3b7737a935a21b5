// Stand-in for Minecraft's JumpControl, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class JumpControl {
    protected final Mob f_24897_;
    protected boolean f_24898_;

    public JumpControl(Mob mob) {
        this.f_24897_ = mob;
    }

    // jump
    public void m_24901_() {
        this.f_24898_ = true;
    }

    // Called once per mob tick by Mob: a requested jump lifts the mob off the ground.
    public void tick() {
        if (f_24898_ && (f_24897_.m_20096_() || f_24897_.m_20069_() || f_24897_.m_20077_())) {
            Vec3 motion = f_24897_.m_20184_();
            // The game only calls setJumping; this stub sets the motion itself.
            f_24897_.m_20256_(new Vec3(motion.f_82479_, Math.max(motion.f_82480_, 0.42D), motion.f_82481_));
        }
        f_24898_ = false;
    }
}
