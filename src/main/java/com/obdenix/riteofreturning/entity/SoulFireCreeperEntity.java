/*
 * Defines a creeper variant with 80 max health and a monster spawn predicate that adds nothing to
 * the shared Monster check. It also has a client-only soul-fire particle step that matches the
 * other variants.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * SoulfireCreeper — soul-fire variant of the vanilla Creeper.
 */
public class SoulFireCreeperEntity extends Creeper {

	public SoulFireCreeperEntity(EntityType<? extends Creeper> type, Level world) {
		super(type, world);
	}

	/**
	 * The parent builder is called by class name because this static method hides it. Only max
	 * health changes.
	 */
	public static AttributeSupplier.Builder m_32318_() {
		return Creeper.m_32318_()
				.m_22268_(Attributes.f_22276_, 80.0D);
	}

	/**
	 * Passes every argument, including the one named ignoredType, straight to Monster.m_219013_.
	 * The biome-bound predicate for this type is
	 * SoulFireWarpedForestSpawnRules.canSoulFireCreeperSpawn.
	 */
	public static boolean canSpawn(EntityType<SoulFireCreeperEntity> ignoredType,
			ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return Monster.m_219013_(ignoredType, level, spawnType, pos, random);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.20f) {
			// No (double) cast is written, but the float width widens to double here, so the
			// spread is the same as in the other variants.
			double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * this.m_20205_();
			double y = this.m_20186_() + 0.4 + this.f_19796_.m_188500_() * this.m_20206_() * 0.6;
			double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * this.m_20205_();
			this.m_9236_().m_7106_(ParticleTypes.f_123745_, x, y, z, 0.0, 0.01, 0.0);
		}
	}
}
