// Stand-in for Minecraft's PlacementModifierType, written from the mod's calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

@FunctionalInterface
public interface PlacementModifierType<P extends PlacementModifier> {
    // The vanilla types the mod's data uses, registered under minecraft:<name>.
    PlacementModifierType<CountPlacement> COUNT = register("count", () -> CountPlacement.CODEC);
    PlacementModifierType<InSquarePlacement> IN_SQUARE = register("in_square", () -> InSquarePlacement.CODEC);
    PlacementModifierType<HeightmapPlacement> HEIGHTMAP = register("heightmap", () -> HeightmapPlacement.CODEC);

    // codec
    Codec<P> m_191840_();

    private static <P extends PlacementModifier> PlacementModifierType<P> register(String name, PlacementModifierType<P> type) {
        return Registry.register(Registry.byKey(Registries.PLACEMENT_MODIFIER_TYPE), name, type);
    }
}
