// Stand-in for Minecraft's HurtByTargetGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

// Targets whoever last hurt the mob; with alertOthers, nearby mobs of its kind join in.
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] toIgnoreAlert;
    private boolean alertSameType;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        if (attacker == null || f_26135_.m_21213_() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return m_26150_(attacker);
    }

    // setAlertOthers
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void m_8056_() {
        LivingEntity attacker = f_26135_.m_21188_();
        f_26135_.m_6710_(attacker);
        f_26137_ = attacker;
        timestamp = f_26135_.m_21213_();
        if (alertSameType) alertOthers(attacker);
        // Keeps the base class's 60-tick unseen limit; Minecraft's goal raises it to 300 here.
        super.m_8056_();
    }

    private void alertOthers(LivingEntity attacker) {
        double range = m_7623_();
        // Grows the box by follow range vertically too; Minecraft's goal grows it 10 blocks up and
        // down.
        List<? extends Mob> near = f_26135_.m_9236_().m_6443_(f_26135_.getClass(),
                f_26135_.m_20191_().m_82400_(range), m -> m != f_26135_ && m.m_5448_() == null);
        for (Mob other : near) {
            boolean ignored = false;
            for (Class<?> c : toIgnoreAlert) if (c.isInstance(other)) ignored = true;
            if (!ignored && other.m_6779_(attacker)) other.m_6710_(attacker);
        }
    }
}
