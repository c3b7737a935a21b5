// Stand-in for Minecraft's Wolf, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Wolf extends net.minecraft.world.entity.TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_30425_() {
        return Animal.m_21552_().m_22268_(Attributes.f_22279_, 0.3D).m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.0D, true));
        // Vanilla calls setAlertOthers on this goal, so a hurt wolf there rallies nearby wolves;
        // here it does not.
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
    }
}
