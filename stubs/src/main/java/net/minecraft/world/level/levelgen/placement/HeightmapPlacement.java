// Stand-in for Minecraft's HeightmapPlacement, written for the mod's placed-feature data.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

// Moves the position up or down to the top of its column by the named heightmap.
public class HeightmapPlacement extends PlacementModifier {
    public static final Codec<HeightmapPlacement> CODEC = Codec.STRING.fieldOf("heightmap")
            .xmap(name -> new HeightmapPlacement(Heightmap.Types.valueOf(name)), p -> p.heightmap.name()).codec();

    private final Heightmap.Types heightmap;

    public HeightmapPlacement(Heightmap.Types heightmap) {
        this.heightmap = heightmap;
    }

    @Override
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos pos) {
        // Never empty; Minecraft drops heights not above world bottom.
        return Stream.of(context.m_191831_().m_5452_(heightmap, pos));
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.HEIGHTMAP;
    }
}
