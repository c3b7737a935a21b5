// Stand-in for Minecraft's ThrowableProjectile, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

// Flies along its motion each tick, slowed by drag and pulled down by its gravity, until it hits.
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        this.m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        this.m_5602_(shooter);
    }

    // getGravity
    protected float m_7139_() {
        return 0.03F;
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
        Vec3 now = this.m_20184_();
        this.m_6034_(this.m_20185_() + now.f_82479_, this.m_20186_() + now.f_82480_, this.m_20189_() + now.f_82481_);
        float drag = this.m_20069_() ? 0.8F : 0.99F;
        now = now.m_82490_(drag);
        if (!this.m_20068_()) now = now.m_82520_(0.0D, -m_7139_(), 0.0D);
        this.m_20256_(now);
    }
}
