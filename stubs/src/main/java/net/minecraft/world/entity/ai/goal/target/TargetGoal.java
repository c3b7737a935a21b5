// Stand-in for Minecraft's TargetGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

// Base of the target goals: keeps the target while it lives, stays in follow range and is seen.
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;
    protected LivingEntity f_26137_;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
    }

    // getFollowDistance
    protected double m_7623_() {
        return f_26135_.m_21133_(Attributes.f_22277_);
    }

    // canAttack: a living, attackable entity that is not a creative or spectating player
    protected boolean m_26150_(LivingEntity target) {
        if (target == null || target == f_26135_ || !target.m_6084_() || !f_26135_.m_6779_(target)) return false;
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        // Follow range is never cut for invisible or sneaking targets, unlike Minecraft, which
        // scales it by how visible the target is.
        return !f_26136_ || f_26135_.m_142582_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        if (target == null || !target.m_6084_() || !f_26135_.m_6779_(target)) return false;
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) return false;
        if (f_26136_) {
            if (f_26135_.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }
}
