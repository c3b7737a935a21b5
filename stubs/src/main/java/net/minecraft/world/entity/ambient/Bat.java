// Stand-in for Minecraft's Bat, written from the mod's calls.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Flutters about: no gravity, and every so often picks a new spot within a few blocks to fly to.
public class Bat extends Mob {
    private Vec3 targetPosition;

    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Never roosts here, unlike Minecraft's bat, which hangs from ceilings and rests.
        if (targetPosition == null || this.f_19796_.m_188503_(30) == 0 || this.m_20238_(targetPosition) < 4.0D) {
            targetPosition = new Vec3(this.m_20185_() + this.f_19796_.m_188503_(7) - this.f_19796_.m_188503_(7),
                    this.m_20186_() + this.f_19796_.m_188503_(6) - 2.0D,
                    this.m_20189_() + this.f_19796_.m_188503_(7) - this.f_19796_.m_188503_(7));
        }
        this.m_21566_().m_6849_(targetPosition.f_82479_, targetPosition.f_82480_, targetPosition.f_82481_, 1.0D);
    }
}
