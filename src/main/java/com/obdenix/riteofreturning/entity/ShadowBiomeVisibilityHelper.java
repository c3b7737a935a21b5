/*
 * Per-tick visibility rule for shadow mobs. Outside the shadow swamp the mob gets m_6842_(true),
 * inside it gets false. On the client, outside the swamp, it sometimes emits one drifting
 * particle.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.biome.Biome;

public class ShadowBiomeVisibilityHelper {
    public static void tickShadowVisibility(Mob mob) {
        Holder<Biome> biome = mob.m_9236_().m_204166_(BlockPos.m_274446_(mob.m_20182_()));
        // Only the holder key match is used here, with no fallback comparison of resource
        // locations.
        boolean inShadowSwamp = biome.m_203565_(ModBiomes.SHADOW_SWAMP);

        mob.m_6842_(!inShadowSwamp);

        // About 18% of client calls outside the biome spawn a particle. It appears at a random
        // point centred on the mob across m_20205_, between 0.15 and m_20206_ + 0.15 above its
        // feet, rising at 0.004.
        if (!inShadowSwamp && mob.m_9236_().f_46443_ && mob.m_217043_().m_188501_() < 0.18F) {
            double x = mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5D) * mob.m_20205_();
            double y = mob.m_20186_() + 0.15D + mob.m_217043_().m_188500_() * mob.m_20206_();
            double z = mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5D) * mob.m_20205_();

            mob.m_9236_().m_7106_(ParticleTypes.f_123762_, x, y, z, 0.0D, 0.004D, 0.0D);
        }
    }
}
