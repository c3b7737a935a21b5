// Stand-in for Minecraft's SpawnPlacements, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    private SpawnPlacements() {
    }

    public record Data(Type placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
    }

    // Plumbing for Forge's SpawnPlacementRegisterEvent: keeps the placement of a type.
    public static <T extends Entity> void register(EntityType<T> type, Type placement, Heightmap.Types heightmap,
                                                   SpawnPredicate<T> predicate) {
        // A second registration for the same type silently replaces the first in this stub,
        // whereas Minecraft's register throws an IllegalStateException on a duplicate.
        DATA.put(type, new Data(placement, heightmap, predicate));
    }

    // checkSpawnRules: true when no predicate was registered
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType,
                                                       BlockPos pos, RandomSource random) {
        Data data = DATA.get(type);
        return data == null || ((SpawnPredicate<T>) data.predicate()).m_217080_(type, level, spawnType, pos, random);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }

    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS }
}
