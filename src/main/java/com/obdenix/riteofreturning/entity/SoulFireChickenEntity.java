package com.obdenix.riteofreturning.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.level.Level;

/**
 * SoulfireChicken: soul-fire variant of the vanilla Chicken.
 *
 * - Has 80 HP
 * - Emits soul-fire particles client-side
 */
public class SoulFireChickenEntity extends Chicken {

	public SoulFireChickenEntity(EntityType<? extends Chicken> type, Level worldIn) {
		super(type, worldIn);
	}

	// ─── Attributes ─────────────────────────────────────────────────────────

	/**
	 * 80 HP; all other attributes inherit from the vanilla Chicken attributes.
	 */
	public static AttributeSupplier.Builder m_28263_() {
		// Starts from the Chicken builder so only max health is overridden to 80.
		return Chicken.m_28263_()
				.m_22268_(Attributes.f_22276_, 80.0D);
	}

	// ─── Client tick ────────────────────────────────────────────────────────

	/**
	 * On the client, emits a soul-fire particle around the body with a 20%
	 * chance per AI step.
	 */
	@Override
	public void m_8107_() {
		super.m_8107_();
		// Runs only on the client level, so particles are never spawned server-side; about one AI
		// step in five emits one.
		if (this.m_9236_().f_46443_ && this.f_19796_.m_188501_() < 0.20f) {
			// Offsets span half the hitbox width either side of centre, e.g. width 0.4 gives x
			// within ±0.2; y runs from 0.4 up to 0.4 plus 60% of height.
			double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			double y = this.m_20186_() + 0.4 + this.f_19796_.m_188500_() * this.m_20206_() * 0.6;
			double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * (double) this.m_20205_();
			this.m_9236_().m_7106_(ParticleTypes.f_123745_, x, y, z, 0.0, 0.01, 0.0);
		}
	}
}
