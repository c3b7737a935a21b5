// Stand-in for Minecraft's PlacementModifierType, written from the mod's calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface PlacementModifierType<P extends PlacementModifier> {
    // codec
    Codec<P> m_191840_();
}
