// Stand-in for Minecraft's PathNavigation, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// No pathfinding: records the target and steers the mob straight at it through its move control.
public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Vec3 target;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    // moveTo(x, y, z, speed)
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        // Always true here; Minecraft returns false when no path to the spot is found.
        return true;
    }

    // moveTo(entity, speed): follows the entity's current position
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null) return false;
        this.target = entity.m_20182_();
        this.targetEntity = entity;
        this.speed = speed;
        return true;
    }

    // isDone
    public boolean m_26571_() {
        return target == null;
    }

    // stop
    public void m_26573_() {
        target = null;
        targetEntity = null;
    }

    // The position last asked for, or null when idle.
    public Vec3 getTargetPos() {
        return target;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public double getSpeed() {
        return speed;
    }

    // Called once per mob tick by Mob before the move control runs.
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.m_6084_()) {
                m_26573_();
                return;
            }
            target = targetEntity.m_20182_();
        }
        double reach = 0.5D + f_26494_.m_20205_() / 2.0D + (targetEntity != null ? targetEntity.m_20205_() / 2.0D : 0.0D);
        double dx = target.f_82479_ - f_26494_.m_20185_();
        double dy = target.f_82480_ - f_26494_.m_20186_();
        double dz = target.f_82481_ - f_26494_.m_20189_();
        if (dx * dx + dz * dz < reach * reach && Math.abs(dy) < 1.5D) {
            m_26573_();
            return;
        }
        f_26494_.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }
}
