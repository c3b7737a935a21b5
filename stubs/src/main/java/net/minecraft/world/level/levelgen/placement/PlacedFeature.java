// Stand-in for Minecraft's PlacedFeature, written for the host's decoration step.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

// A configured feature with the placement modifiers that choose where it goes.
public record PlacedFeature(ConfiguredFeature<?, ?> feature, List<PlacementModifier> placement) {
    // place: the origin goes through the modifiers in order, then the feature is placed at each position
    // left, one position at a time, so a filter sees what the positions before it placed.
    public boolean place(WorldGenLevel level, RandomSource random, BlockPos origin) {
        PlacementContext context = new PlacementContext(level);
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier modifier : placement) {
            positions = positions.flatMap(pos -> modifier.m_213676_(context, random, pos));
        }
        boolean[] placed = {false};
        positions.forEach(pos -> placed[0] |= feature.m_224953_(level, random, pos));
        return placed[0];
    }
}
