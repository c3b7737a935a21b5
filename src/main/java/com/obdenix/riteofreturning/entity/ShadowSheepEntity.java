/*
 * A Sheep subclass that shares the passive shadow creatures' attributes and their swamp-only spawn
 * rule. It sets its colour to black both when constructed and on every m_8107_ call, then passes
 * itself to ShadowBiomeVisibilityHelper.tickShadowVisibility.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ShadowSheepEntity extends Sheep {

    public ShadowSheepEntity(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
        this.m_29855_(DyeColor.BLACK);
    }

    public static AttributeSupplier.Builder m_29873_() {
        return ShadowPassiveAttributes.create();
    }

    public static boolean canSpawn(
            EntityType<ShadowSheepEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        return ShadowPassiveSpawnRules.canSpawn(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Reapplied on every update, so any other colour set on this sheep lasts only until the
        // next call.
        this.m_29855_(DyeColor.BLACK);
        ShadowBiomeVisibilityHelper.tickShadowVisibility(this);
    }
}
