// Stand-in for Minecraft's ConfiguredFeature, written from the mod's calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    // place
    public boolean m_224953_(WorldGenLevel level, RandomSource random, BlockPos origin) {
        // Minecraft's place also takes and passes on a chunk generator, and this one has none.
        return feature.place(config, level, random, origin);
    }
}
