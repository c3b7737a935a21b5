/*
 * Defines a pig variant with the parent pig's attributes except 80 max health. After the inherited
 * AI step it may emit one soul-fire particle near the body, on the client only.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;

/**
 * SoulFirePig — soul-fire variant of the vanilla Pig.
 *
 * - 80 HP
 * - Soul-fire particles on client
 */
public class SoulFirePigEntity extends Pig {

	public SoulFirePigEntity(EntityType<? extends Pig> type, Level worldIn) {
		super(type, worldIn);
	}

	/**
	 * Pig.m_29503_() is called by class name because this static method hides it; an unqualified
	 * call would recurse.
	 */
	public static AttributeSupplier.Builder m_29503_() {
		return Pig.m_29503_()
				.m_22268_(Attributes.f_22276_, 80.0D);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.20f) {
			double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			// The particle is given a small upward velocity of 0.01 with none sideways, so it
			// rises slowly.
			double y = this.m_20186_() + 0.4 + this.f_19796_.m_188500_() * this.m_20206_() * 0.6;
			double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			this.m_9236_().m_7106_(ParticleTypes.f_123745_, x, y, z, 0.0, 0.01, 0.0);
		}
	}
}
