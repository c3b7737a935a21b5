// Stand-in for Minecraft's Creeper, written from the mod's calls.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

// Walks up to its target, swells for 30 ticks while close and then explodes.
public class Creeper extends Monster {
    private int swell;
    private int swellDir = -1;
    private final int maxSwell = 30;
    private final int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_32318_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D);
    }

    /**
     * Vanilla creepers also flee ocelots and cats; these do not.
     */
    @Override
    protected void m_8099_() {
        addHostileGoals(1.0D);
        this.f_21345_.m_25352_(1, new SwellGoal());
    }

    // setSwellDir: 1 swells, -1 shrinks back
    public void m_32283_(int dir) {
        this.swellDir = dir;
    }

    @Override
    public void m_8119_() {
        if (this.m_6084_()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explode();
                if (this.m_213877_()) return;
            }
        }
        super.m_8119_();
    }

    /**
     * Vanilla doubles the radius for a charged creeper and leaves a cloud of the creeper's potion
     * effects; here the blast always has radius 3 and leaves nothing.
     */
    private void explode() {
        Level level = this.m_9236_();
        if (level.f_46443_) return;
        level.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), explosionRadius,
                Level.ExplosionInteraction.MOB);
        this.m_146870_();
    }

    // Swells while the target is within 3 blocks, shrinks once it gets 7 blocks away.
    private class SwellGoal extends Goal {
        SwellGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = Creeper.this.m_5448_();
            return swellDir > 0 || target != null && Creeper.this.m_20280_(target) < 9.0D;
        }

        @Override
        public void m_8056_() {
            Creeper.this.m_21573_().m_26573_();
        }

        @Override
        public void m_8041_() {
            m_32283_(-1);
        }

        @Override
        public void m_8037_() {
            LivingEntity target = Creeper.this.m_5448_();
            boolean close = target != null && target.m_6084_() && Creeper.this.m_20280_(target) <= 49.0D
                    && Creeper.this.m_142582_(target);
            m_32283_(close ? 1 : -1);
        }
    }
}
