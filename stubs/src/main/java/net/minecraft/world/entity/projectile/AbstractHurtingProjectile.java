// Stand-in for Minecraft's AbstractHurtingProjectile, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

// A fireball: keeps accelerating along the direction it was fired in, with no gravity.
public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter,
                                        double dx, double dy, double dz, Level level) {
        this(type, level);
        this.m_5602_(shooter);
        this.m_7678_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len > 0.0D) {
            this.f_36813_ = dx / len * 0.1D;
            this.f_36814_ = dy / len * 0.1D;
            this.f_36815_ = dz / len * 0.1D;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = this.m_20182_();
        Vec3 motion = this.m_20184_();
        HitResult hit = findHit(from, from.m_82549_(motion));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            // Forge's impact event first; cancelled, the projectile's own hit is skipped.
            if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) this.m_6532_(hit);
            if (this.m_213877_()) return;
        }
        this.m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        // Unlike vanilla, this tick neither sets the projectile alight nor removes it when its
        // owner is gone or its chunk is not loaded.
        float drag = this.m_20069_() ? 0.8F : 0.95F;
        this.m_20256_(motion.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(drag));
        // Fireballs burn out after ten seconds.
        if (this.f_19797_ > 200 && !this.m_9236_().f_46443_) this.m_146870_();
    }
}
