// Stand-in for Minecraft's Phantom, written from the mod's calls.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

// A flyer (no gravity) that swoops at its target and bites it, then climbs away.
public class Phantom extends Mob implements Enemy {
    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
        this.m_20242_(true);
    }

    // getMobType: undead
    @Override
    public net.minecraft.world.entity.MobType m_6336_() {
        return net.minecraft.world.entity.MobType.f_21641_;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new SweepAttackGoal());
        // Phantoms look for players far below them.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            protected AABB m_7255_(double range) {
                return Phantom.this.m_20191_().m_82377_(range, 64.0D, range);
            }
        });
    }

    private class SweepAttackGoal extends Goal {
        private int cooldown;

        SweepAttackGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        /**
         * Vanilla also gives up the swoop when cats are nearby; this goal only needs a living
         * target.
         */
        @Override
        public boolean m_8036_() {
            LivingEntity target = Phantom.this.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public void m_8037_() {
            LivingEntity target = Phantom.this.m_5448_();
            if (target == null) return;
            if (cooldown > 0) {
                // Climb back up above the target before the next swoop.
                cooldown--;
                Phantom.this.m_21566_().m_6849_(target.m_20185_(), target.m_20186_() + 12.0D, target.m_20189_(), 1.0D);
                return;
            }
            Phantom.this.m_21566_().m_6849_(target.m_20185_(), target.m_20188_() - 0.5D, target.m_20189_(), 1.0D);
            if (Phantom.this.m_20191_().m_82400_(0.2D).m_82381_(target.m_20191_())) {
                Phantom.this.m_7327_(target);
                // Vanilla phantoms circle an anchor point between swoops; here the pause is a
                // fixed 60 ticks spent climbing to 12 blocks above the target.
                cooldown = 60;
            }
        }
    }
}
