// Stand-in for Minecraft's NearestAttackableTargetGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

// Now and then picks the nearest attackable entity of a class within follow range.
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    protected LivingEntity f_26050_;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> selector) {
        // mustReach is dropped; in Minecraft it makes the goal also require a path that reaches
        // the target.
        super(mob, mustSee);
        this.f_26048_ = targetType;
        this.f_26049_ = randomInterval;
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        m_26073_();
        return f_26050_ != null;
    }

    // findTarget
    protected void m_26073_() {
        double range = m_7623_();
        f_26050_ = null;
        double best = range * range;
        for (T e : f_26135_.m_9236_().m_6443_(f_26048_, m_7255_(range),
                e -> selector == null || selector.test(e))) {
            double d = f_26135_.m_20280_(e);
            if (d <= best && m_26150_(e)) {
                best = d;
                f_26050_ = e;
            }
        }
    }

    // getTargetSearchArea
    protected AABB m_7255_(double range) {
        return f_26135_.m_20191_().m_82377_(range, 4.0D, range);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
        f_26137_ = f_26050_;
        super.m_8056_();
    }
}
