// Stand-in for Minecraft's LookControl, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected double f_24940_;
    protected double f_24941_;
    protected double f_24942_;
    protected int f_186068_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    // setLookAt(entity, maxYawTurn, maxPitchTurn): aims at the entity's eyes
    public void m_24960_(Entity entity, float yMax, float xMax) {
        // Both turn limits are ignored, so the head snaps at once.
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }

    // setLookAt(x, y, z)
    public void m_24946_(double x, double y, double z) {
        this.f_24940_ = x;
        this.f_24941_ = y;
        this.f_24942_ = z;
        this.f_186068_ = 2;
    }

    // Called once per mob tick by Mob: turns the head (yaw) and pitch toward the wanted point.
    public void tick() {
        if (f_186068_ <= 0) return;
        f_186068_--;
        double dx = f_24940_ - f_24937_.m_20185_();
        double dy = f_24941_ - f_24937_.m_20188_();
        double dz = f_24942_ - f_24937_.m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h > 1.0E-5D) f_24937_.m_5616_((float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F);
        f_24937_.m_146926_((float) -(Math.atan2(dy, h) * 180.0D / Math.PI));
    }
}
