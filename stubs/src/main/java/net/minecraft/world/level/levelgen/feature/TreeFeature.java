// Stand-in for Minecraft's TreeFeature, written for the mod's shadow_tree data: a straight trunk and a blob of leaves.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TreeFeature extends Feature<TreeConfiguration> {
    public TreeFeature(Codec<TreeConfiguration> codec) {
        super(codec);
    }

    // A trunk of base height plus up to height_rand_a and height_rand_b more blocks from the origin up;
    // on it the foliage's layers, the top one at the trunk's top plus offset with one less radius than
    // those below, without the corners at full radius. Leaves go only into air.
    @Override
    public boolean m_142674_(FeaturePlaceContext<TreeConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        TreeConfiguration config = context.config();
        int height = config.baseHeight + random.m_188503_(config.heightRandA + 1) + random.m_188503_(config.heightRandB + 1);
        for (int y = 0; y < height; y++) {
            level.m_7731_(origin.m_6630_(y), config.trunk, 3);
        }
        for (int layer = 0; layer < config.foliageHeight; layer++) {
            int radius = layer == 0 ? config.foliageRadius - 1 : config.foliageRadius;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = origin.m_7918_(dx, height + config.foliageOffset - layer, dz);
                    if ((Math.abs(dx) < radius || Math.abs(dz) < radius || radius == 0) && level.m_8055_(pos).m_60795_()) {
                        level.m_7731_(pos, config.foliage, 3);
                    }
                }
            }
        }
        // Always true here; Minecraft's TreeFeature returns false when the tree has no room.
        return true;
    }
}
