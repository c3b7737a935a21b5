/*
 * An Axolotl variant that uses the shared shadow passive attributes and spawn rules. After each
 * m_8107_ it hands off to ShadowBiomeVisibilityHelper, which sets visibility by biome.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowAxolotlEntity extends Axolotl {
    public ShadowAxolotlEntity(EntityType<? extends Axolotl> type, Level level) {
        super(type, level);
    }

    /**
     * This static method hides the Axolotl one of the same name, so calls through this class get
     * the ShadowPassiveAttributes builder.
     */
    public static AttributeSupplier.Builder m_149176_() {
        return ShadowPassiveAttributes.create();
    }

    public static boolean canSpawn(EntityType<ShadowAxolotlEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return ShadowPassiveSpawnRules.canSpawn(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        // The superclass step runs first, so the helper's visibility setting is applied after it
        // on each call.
        super.m_8107_();
        ShadowBiomeVisibilityHelper.tickShadowVisibility(this);
    }
}
