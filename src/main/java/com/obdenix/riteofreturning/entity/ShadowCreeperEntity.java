/*
 * A silent creeper variant that spawns only in the shadow swamp and chases players directly. Each
 * m_8107_ call reapplies m_20225_(true), runs the parent step, then looks up a player within
 * STEALTH_RANGE. With a live target that fails m_5833_, it sets m_6842_(true), steers toward the
 * player and shows particles where f_46443_ is true; where f_46443_ is false it explodes and calls
 * m_146870_ once close enough. With no target, m_6842_ is set back to false.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ShadowCreeperEntity extends Creeper {
    private static final double STEALTH_RANGE = 15.0D;
    /**
     * Compared against m_20280_ without a square root, so 4.0 means the blast triggers within 2
     * blocks of the player.
     */
    private static final double EXPLODE_RANGE_SQR = 4.0D;

    public ShadowCreeperEntity(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
        m_20225_(true);
    }

    public static AttributeSupplier.Builder m_32318_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.18D)
                .m_22268_(Attributes.f_22277_, 20.0D);
    }

    public static boolean canSpawn(EntityType<ShadowCreeperEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {

        // All three checks must pass, in order: the biome first, then an m_45524_ value of 7 or
        // less (8 fails), then the generic Monster rule.
        return level.m_204166_(pos).m_203565_(ModBiomes.SHADOW_SWAMP)
                && level.m_45524_(pos, 0) <= 7
                && Monster.m_219013_(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        // Reapplied before the parent step on every call, so the flag is true whenever
        // super.m_8107_ runs.
        m_20225_(true);
        super.m_8107_();

        Player target = this.m_9236_().m_45930_(this, STEALTH_RANGE);
        boolean hasTarget = target != null && target.m_6084_() && !target.m_5833_();

        if (hasTarget) {
            this.m_6842_(true);
            this.m_21573_().m_5624_(target, 0.55D);

            Vec3 diff = target.m_20182_().m_82546_(this.m_20182_());
            // The 0.001 threshold keeps m_82541_ from being applied to a near-zero vector when the
            // creeper sits on the player.
            if (diff.m_82556_() > 0.001D) {
                Vec3 dir = diff.m_82541_();
                // Keeps 0.72 of the current motion and adds 0.025 toward the player; repeated
                // along a straight line this settles near 0.025 / 0.28 ≈ 0.089.
                this.m_20256_(this.m_20184_().m_82490_(0.72D).m_82549_(dir.m_82490_(0.025D)));
            }

            // About a 35% chance per call, on the f_46443_-true side only, with each point
            // scattered across the body's width and height.
            if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.35F) {
                double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
                double y = this.m_20186_() + 0.1D + this.f_19796_.m_188500_() * this.m_20206_();
                double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123762_,
                        x, y, z,
                        0.0D, 0.004D, 0.0D
                );
            }

            if (!this.m_9236_().f_46443_ && this.m_20280_(target) <= EXPLODE_RANGE_SQR) {
                this.m_9236_().m_254849_(
                        this,
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        3.0F,
                        Level.ExplosionInteraction.MOB
                );
                this.m_146870_();
            }
        } else {
            this.m_6842_(false);
        }
    }

    @Override
    public boolean m_20067_() {
        return true;
    }

    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        return null;
    }

    @Nullable
    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Nullable
    @Override
    protected SoundEvent m_5592_() {
        return null;
    }
}
