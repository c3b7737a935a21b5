/*
 * A Tadpole subtype that takes its attributes and spawn rules from the shared ShadowPassive
 * helpers. After the parent's m_8107_ logic it applies ShadowBiomeVisibilityHelper.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowTadpoleEntity extends Tadpole {

    public ShadowTadpoleEntity(EntityType<? extends Tadpole> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_218720_() {
        return ShadowPassiveAttributes.create();
    }

    public static boolean canSpawn(EntityType<ShadowTadpoleEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {
        // Forwards everything unchanged, so spawning follows exactly the same rules as the shadow
        // strider.
        return ShadowPassiveSpawnRules.canSpawn(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Called after super.m_8107_, so the helper works on the state the inherited logic just
        // produced.
        ShadowBiomeVisibilityHelper.tickShadowVisibility(this);
    }
}
