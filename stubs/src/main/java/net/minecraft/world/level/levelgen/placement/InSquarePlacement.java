// Stand-in for Minecraft's InSquarePlacement, written for the mod's placed-feature data.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

// Moves the position by a random 0 to 15 blocks in x and in z: from a chunk's corner to a spot in it.
public class InSquarePlacement extends PlacementModifier {
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();
    public static final Codec<InSquarePlacement> CODEC = Codec.unit(INSTANCE);

    @Override
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos pos) {
        return Stream.of(pos.m_7918_(random.m_188503_(16), 0, random.m_188503_(16)));
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.IN_SQUARE;
    }
}
