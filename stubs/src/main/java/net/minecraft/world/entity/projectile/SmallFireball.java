// Stand-in for Minecraft's SmallFireball, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

// Sets what it hits on fire for 5 seconds and deals 5 fire damage.
public class SmallFireball extends AbstractHurtingProjectile {
    // The vanilla type, registered under its vanilla id when the class loads.
    public static final EntityType<SmallFireball> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, "minecraft:small_fireball",
            new EntityType<SmallFireball>(SmallFireball::new, MobCategory.MISC, EntityDimensions.m_20395_(0.3125F, 0.3125F), false, 4, "small_fireball"));

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(TYPE, shooter, dx, dy, dz, level);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) return;
        Entity target = result.m_82443_();
        if (target.m_5825_()) return;
        Entity owner = this.m_19749_();
        // Fire stays even if the damage below is refused; Minecraft restores the earlier fire time
        // in that case.
        target.m_20254_(5);
        target.m_6469_(this.m_269291_().m_268998_(DamageTypes.f_268752_, this, owner == null ? this : owner), 5.0F);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // SmallFireball has no block-hit override here, so nothing is set alight, whereas
        // Minecraft's places fire beside the struck block.
        if (!this.m_9236_().f_46443_) this.m_146870_();
    }
}
