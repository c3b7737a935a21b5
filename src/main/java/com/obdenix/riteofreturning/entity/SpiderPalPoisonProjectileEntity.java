/*
 * Projectile whose particle colour and hit results depend on the SpiderPalVariant of its owner,
 * read through getOwnerVariant on every call rather than stored. Each tick it emits a tinted dust
 * particle and calls m_146870_ once f_19797_ passes 80. On hitting a living entity other than its
 * owner, it applies the damage and effects of one variant branch. An absent owner, or one that is
 * not a SpiderPalEntity, counts as DEFAULT.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModEntities;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.joml.Vector3f;

public class SpiderPalPoisonProjectileEntity extends ThrowableProjectile {
    /**
     * Both constructors call m_20242_(true), so instances built from the bare type get the same
     * setting as ones created with an owner.
     */
    public SpiderPalPoisonProjectileEntity(EntityType<? extends SpiderPalPoisonProjectileEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public SpiderPalPoisonProjectileEntity(Level level, LivingEntity owner) {
        super(ModEntities.SPIDER_PAL_POISON_PROJECTILE.get(), owner, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The colour is recomputed every tick, so it follows the owner's variant at that moment;
        // the particle has zero velocity and size 0.65f.
        Vector3f color = getProjectileColor();
        m_9236_().m_7106_(
                new DustParticleOptions(color, 0.65f),
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                0,
                0,
                0
        );

        // The removal check runs only while f_46443_ is false; with a strict > 80, it first fires
        // when f_19797_ reaches 81.
        if (!m_9236_().f_46443_ && this.f_19797_ > 80) {
            this.m_146870_();
        }
    }

    private SpiderPalVariant getOwnerVariant() {
        return m_19749_() instanceof SpiderPalEntity spider ? spider.getVariant() : SpiderPalVariant.DEFAULT;
    }

    private Vector3f getProjectileColor() {
        SpiderPalVariant variant = getOwnerVariant();
        // Only DRUID, BLOOD, ROYAL and SHADOW use their enum colour; DEFAULT, MYSTIC and CAMO all
        // fall through to the fixed green here, not to DEFAULT's own particleColor.
        return switch (variant) {
            case DRUID -> SpiderPalVariant.DRUID.particleColor();
            case BLOOD -> SpiderPalVariant.BLOOD.particleColor();
            case ROYAL -> SpiderPalVariant.ROYAL.particleColor();
            case SHADOW -> SpiderPalVariant.SHADOW.particleColor();
            default -> new Vector3f(0.15f, 1.0f, 0.0f);
        };
    }

    @Override
    protected float m_7139_() {
        return 0.0f;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);

        // Both early returns skip the final m_146870_ call, so a hit on a non-living entity or on
        // the owner does not remove the projectile through this method.
        if (m_9236_().f_46443_ || !(result.m_82443_() instanceof LivingEntity target)) {
            return;
        }

        LivingEntity owner = m_19749_() instanceof LivingEntity living ? living : null;
        if (owner != null && target == owner) {
            return;
        }

        DamageSource damageSource = this.m_269291_().m_269425_();
        SpiderPalVariant variant = getOwnerVariant();

        // MYSTIC and CAMO reach the default branch, which deals the least damage but applies the
        // longest f_19614_ effect plus f_19615_. For BLOOD, 8.0f damage heals the owner by 8 ×
        // 0.75 = 6.0f, but only when m_6469_ returns true and an owner exists.
        switch (variant) {
            case BLOOD -> {
                float damage = 8.0f;
                if (target.m_6469_(damageSource, damage) && owner != null) {
                    owner.m_5634_(damage * 0.75f);
                }
            }
            case ROYAL -> {
                target.m_6469_(damageSource, 10.0f);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 120, 2), this);
            }
            case SHADOW -> {
                target.m_6469_(damageSource, 4.0f);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 100, 1), this);
            }
            case DRUID -> {
                target.m_6469_(damageSource, 6.0f);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 240, 4), this);
            }
            default -> {
                target.m_6469_(damageSource, 2.0f);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 600, 4), this);
                target.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 200, 4), this);
            }
        }

        this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only BLOCK results remove the projectile here; entity hits are handled in m_5790_.
        if (!m_9236_().f_46443_ && result.m_6662_() == HitResult.Type.BLOCK) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
    }
}
