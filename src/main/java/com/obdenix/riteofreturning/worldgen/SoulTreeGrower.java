/*
 * Tree grower that always returns the soul_tree configured feature key, whatever the random source
 * or the flowers flag.
 */
package com.obdenix.riteofreturning.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.jetbrains.annotations.Nullable;

public class SoulTreeGrower extends AbstractTreeGrower {
    /**
     * Only a registry key; the tree that grows is whatever configured feature is registered under
     * riteofreturning:soul_tree.
     */
    public static final ResourceKey<ConfiguredFeature<?, ?>> SOUL_TREE = ResourceKey.m_135785_(
            Registries.f_256911_,
            new ResourceLocation("riteofreturning", "soul_tree")
    );

    @Nullable
    @Override
    protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean hasFlowers) {
        return SOUL_TREE;
    }
}
