/*
 * A Vex subtype for the shadow swamp that never picks this mod's shadow mobs as targets. Spawning
 * requires the shadow swamp biome, an m_45524_ value of at most 7, a 1-in-4 roll and the standard
 * Monster check. Each m_8107_ call adds a chance of a client-side particle. On the server it also
 * clears any current target that is a shadow mob.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowVexEntity extends Vex {

    public ShadowVexEntity(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder m_34040_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22280_, 0.60D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 36.0D);
    }

    public static boolean canSpawn(EntityType<ShadowVexEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {
        // The biome and brightness tests run before the roll; the roll of 4 lets only a quarter of
        // otherwise valid positions through.
        return level.m_204166_(pos).m_203565_(ModBiomes.SHADOW_SWAMP)
                && level.m_45524_(pos, 0) <= 7
                && random.m_188503_(4) == 0
                && Monster.m_219013_(type, level, spawnType, pos, random);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Shadow mobs are rejected before the parent's own rule is consulted.
        return !this.isShadowMob(target) && super.m_6779_(target);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // On the client, about 35% of calls place one particle at a random point within the body's
        // width and height.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.35f) {
            double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
            double y = this.m_20186_() + 0.15D + this.f_19796_.m_188500_() * this.m_20206_();
            double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_();
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, x, y, z, 0.0D, 0.01D, 0.0D);
        }

        // Runs after the parent step, so a shadow mob target set by any path, not only through
        // m_6779_, is dropped.
        if (!this.m_9236_().f_46443_
                && this.m_5448_() != null
                && this.isShadowMob(this.m_5448_())) {
            this.m_6710_(null);
        }
    }

    private boolean isShadowMob(LivingEntity target) {
        if (target == null) return false;
        // A mob counts as shadow when its registry id is in the riteofreturning namespace and its
        // path begins with "shadow"; a null target or null key fails.
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        return key != null
                && "riteofreturning".equals(key.m_135827_())
                && key.m_135815_().startsWith("shadow");
    }
}
