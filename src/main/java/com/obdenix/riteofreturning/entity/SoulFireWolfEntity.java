/*
 * Defines a wolf variant with 80 max health and 8.0 attack damage, plus a spawn check based only
 * on light. A client-only AI-step override adds soul-fire particles after the parent wolf logic.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * SoulFireWolf: soul-fire variant of the vanilla Wolf.
 *
 * - 80 HP
 * - Attack Damage: 8.0
 * - Soul-fire particles on client
 */
public class SoulFireWolfEntity extends Wolf {

	public SoulFireWolfEntity(EntityType<? extends Wolf> type, Level worldIn) {
		super(type, worldIn);
	}

	/**
	 * Wolf.m_30425_() is named explicitly because this static method hides it. The two m_22268_
	 * calls replace the inherited values.
	 */
	public static AttributeSupplier.Builder m_30425_() {
		return Wolf.m_30425_()
				.m_22268_(Attributes.f_22276_, 80.0D)
				.m_22268_(Attributes.f_22281_, 8.0D);
	}

	/**
	 * Spawn rule: only where the light level is above 8.
	 */
	public static boolean checkSoulFireWolfSpawnRules(EntityType<SoulFireWolfEntity> entityType,
			ServerLevelAccessor serverLevelAccessor, MobSpawnType mobSpawnType, BlockPos blockPos, RandomSource randomSource) {
		// The test is strictly greater than 8, so light 9 passes and 8 fails. Biome, ground and
		// difficulty are not checked here, which is where this rule differs from
		// canSoulFireWolfSpawn in SoulFireWarpedForestSpawnRules.
		return serverLevelAccessor.m_45524_(blockPos, 0) > 8;
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// The parent wolf step has already run, so the particle only adds a visual and never
		// changes wolf behaviour.
		if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.20f) {
			double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			double y = this.m_20186_() + 0.4 + this.f_19796_.m_188500_() * this.m_20206_() * 0.6;
			double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			this.m_9236_().m_7106_(ParticleTypes.f_123745_, x, y, z, 0.0, 0.01, 0.0);
		}
	}
}
