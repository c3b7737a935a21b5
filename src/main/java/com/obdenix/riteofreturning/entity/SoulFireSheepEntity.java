/*
 * Defines a sheep variant with the parent sheep's attributes but 80 max health. It may emit one
 * soul-fire particle per AI step, on the client only, after the sheep logic runs.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.Level;

/**
 * SoulfireSheep: soul-fire variant of the vanilla Sheep.
 */
public class SoulFireSheepEntity extends Sheep {

	public SoulFireSheepEntity(EntityType<? extends Sheep> type, Level worldIn) {
		super(type, worldIn);
	}

	/**
	 * The explicit Sheep. qualifier avoids calling this hiding static method itself.
	 */
	public static AttributeSupplier.Builder m_29873_() {
		return Sheep.m_29873_()
				.m_22268_(Attributes.f_22276_, 80.0D);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.20f) {
			// (r - 0.5) * width places x within half a width of the centre; with width 0.9 and r
			// 0.75 the offset is +0.225.
			double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			double y = this.m_20186_() + 0.4 + this.f_19796_.m_188500_() * this.m_20206_() * 0.6;
			double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			this.m_9236_().m_7106_(ParticleTypes.f_123745_, x, y, z, 0.0, 0.01, 0.0);
		}
	}
}
