// Stand-in for Minecraft's Spider, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WallClimberNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_33815_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 16.0D).m_22268_(Attributes.f_22279_, 0.3D);
    }

    @Override
    protected void m_8099_() {
        // Always hostile here; Minecraft's spider leaps and stops hunting in bright light.
        addHostileGoals(1.0D);
    }

    // createNavigation: spiders climb walls
    @Override
    protected PathNavigation m_6037_(Level level) {
        return new WallClimberNavigation(this, level);
    }

    // onClimbable: a spider climbs whatever wall it is pushing against
    @Override
    public boolean m_6147_() {
        return this.f_19862_;
    }

    // aiStep: while climbing, the spider goes up the wall instead of falling
    @Override
    public void m_8107_() {
        if (this.m_6147_()) {
            Vec3 motion = this.m_20184_();
            this.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.2D), motion.f_82481_);
        }
        super.m_8107_();
    }
}
