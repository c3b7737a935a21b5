// Stand-in for Minecraft's Feature, written from the mod's calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    // The vanilla feature types the mod's data uses, registered under minecraft:<name>.
    public static final Feature<TreeConfiguration> TREE = Registry.register(BuiltInRegistries.FEATURE, "tree", new TreeFeature(TreeConfiguration.CODEC));

    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    public Codec<FC> codec() {
        return configuredCodec;
    }

    // place
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    // place(config, level, random, origin) as world generation calls it
    public boolean place(FC config, WorldGenLevel level, RandomSource random, BlockPos origin) {
        // Minecraft first returns false unless level.ensureCanWrite(origin); this stub always
        // places.
        return m_142674_(new FeaturePlaceContext<>(level, random, origin, config));
    }
}
