/*
 * Defines a skeleton variant with raised health and damage and a spawn predicate that defers
 * entirely to the shared Monster check. Its AI step keeps the inherited skeleton behaviour and
 * then, on the client, may add a soul-fire particle.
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
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * SoulfireSkeleton — soul-fire variant of the vanilla Skeleton.
 */
public class SoulFireSkeletonEntity extends Skeleton {

    public SoulFireSkeletonEntity(EntityType<? extends Skeleton> type, Level world) {
        super(type, world);
    }

    /**
     * Only max health (80) and attack damage (8.0) change. The parent builder is called by class
     * name because this static method hides it and an unqualified call would recurse.
     */
    public static AttributeSupplier.Builder m_32166_() {
        return Skeleton.m_32166_()
                .m_22268_(Attributes.f_22276_, 80.0D)
                .m_22268_(Attributes.f_22281_, 8.0D);
    }

    /**
     * Adds no condition of its own; all arguments, including ignoredType, are forwarded to
     * Monster.m_219013_.
     */
    public static boolean canSpawn(EntityType<SoulFireSkeletonEntity> ignoredType,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return Monster.m_219013_(ignoredType, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Comparing a float in [0, 1) with 0.20 makes roughly one AI step in five emit a particle.
        // Because of short-circuiting, the draw is only taken on the client.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.20f) {
            double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
            double y = this.m_20186_() + 0.4 + this.f_19796_.m_188500_() * (double) this.m_20206_() * 0.6;
            double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
            this.m_9236_().m_7106_(ParticleTypes.f_123745_, x, y, z, 0.0, 0.01, 0.0);
        }
    }
}
