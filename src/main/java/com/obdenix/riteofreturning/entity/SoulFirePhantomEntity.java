/*
 * Defines a phantom variant with its own attribute builder and a spawn predicate gated on night, a
 * random roll and low light. Its client-only particle step is repeated every AI step as the mob
 * flies, so the particles read as a trail.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * SoulFirePhantom — a Phantom variant that leaves a soul-fire particle trail.
 *   • Max health: 80
 *   • Soul-fire particles trail the mob
 */
public class SoulFirePhantomEntity extends Phantom {

    public SoulFirePhantomEntity(EntityType<? extends Phantom> type, Level world) {
        super(type, world);
    }

    /**
     * Starts from Monster.m_33035_() rather than a phantom-specific set, so any value beyond that
     * base must be listed here. Each m_22268_ call sets one attribute on the builder; 80 is max
     * health and 12.0 is attack damage.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 80.0D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22280_, 0.15D)
                .m_22268_(Attributes.f_22279_, 0.15D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    /**
     * Spawn rule: at night, with a 1 in 10 chance, where the light level is at most 7.
     */
    public static boolean canSpawn(EntityType<SoulFirePhantomEntity> ignoredType,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos,
            RandomSource random) {
        // The conditions short-circuit left to right, so the random roll is only consumed at
        // night. m_188503_(10) yields 0 to 9, which gives a 10% pass, and light 7 passes while 8
        // fails.
        return level.m_6018_().m_46462_()
                && random.m_188503_(10) == 0
                && level.m_45524_(pos, 0) <= 7;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.20f) {
            double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
            double y = this.m_20186_() + 0.4 + this.f_19796_.m_188500_() * (double) this.m_20206_() * 0.6;
            double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
            this.m_9236_().m_7106_(ParticleTypes.f_123745_, x, y, z, 0.0, 0.01, 0.0);
        }
    }
}
