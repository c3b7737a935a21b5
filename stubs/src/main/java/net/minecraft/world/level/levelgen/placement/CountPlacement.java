// Stand-in for Minecraft's CountPlacement, written for the mod's placed-feature data.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

// The position, count times over (a constant count, as the data gives it).
public class CountPlacement extends PlacementModifier {
    /**
     * Minecraft decodes an IntProvider, 0 to 256.
     */
    public static final Codec<CountPlacement> CODEC = Codec.INT.fieldOf("count").xmap(CountPlacement::new, p -> p.count).codec();

    private final int count;

    public CountPlacement(int count) {
        this.count = count;
    }

    @Override
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos pos) {
        return Stream.generate(() -> pos).limit(count);
    }

    @Override
    public PlacementModifierType<?> m_183327_() {
        return PlacementModifierType.COUNT;
    }
}
