// Stand-in for Minecraft's MoveControl, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    // setWantedPosition
    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) f_24981_ = Operation.MOVE_TO;
    }

    // tick, called once per mob tick by Mob. Walkers turn toward the wanted point and get a forward
    // speed that LivingEntity's travel turns into motion; flyers (no gravity) are pushed straight at it.
    public void m_8126_() {
        if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_();
            double dy = f_24976_ - f_24974_.m_20186_();
            double dz = f_24977_ - f_24974_.m_20189_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist * dist < 2.5E-7D) {
                f_24974_.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
            f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yaw, 90.0F));
            f_24974_.f_20883_ = f_24974_.m_146908_();
            // Only this stub pushes gravity-free mobs here; the game leaves that to
            // FlyingMoveControl.
            if (f_24974_.m_20068_()) {
                double push = f_24978_ * 0.05D / Math.max(dist, 1.0D);
                f_24974_.m_20256_(f_24974_.m_20184_().m_82520_(dx * push, dy * push, dz * push));
                return;
            }
            float speed = (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
            f_24974_.m_7910_(speed);
            f_24974_.m_21564_(speed);
            double h2 = dx * dx + dz * dz;
            // A wall ahead, or the wanted point a step up and close: jump.
            if (f_24974_.f_19862_ && f_24974_.m_20096_()
                    || dy > f_24974_.m_274421_() && h2 < Math.max(1.0F, f_24974_.m_20205_())) {
                f_24974_.m_21569_().m_24901_();
                f_24981_ = Operation.JUMPING;
            }
        } else if (f_24981_ == Operation.JUMPING) {
            float speed = (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
            f_24974_.m_7910_(speed);
            f_24974_.m_21564_(speed);
            if (f_24974_.m_20096_()) f_24981_ = Operation.WAIT;
        } else {
            f_24974_.m_21564_(0.0F);
        }
    }

    // rotlerp: turns from one angle toward another by at most max degrees
    protected float m_24991_(float from, float to, float max) {
        float diff = to - from;
        while (diff < -180.0F) diff += 360.0F;
        while (diff >= 180.0F) diff -= 360.0F;
        diff = Math.max(-max, Math.min(max, diff));
        float result = from + diff;
        if (result < 0.0F) result += 360.0F;
        else if (result > 360.0F) result -= 360.0F;
        return result;
    }

    public enum Operation {
        WAIT, MOVE_TO, JUMPING
    }
}
