/*
 * Defines resource keys for two biomes in the riteofreturning namespace; the keys only name
 * entries and register nothing themselves.
 */
package com.obdenix.riteofreturning.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class ModBiomes
{
    /**
     * A key typed to Biome with path soulwood_grove; any lookup must match this exact namespace
     * and path.
     */
    public static final ResourceKey<Biome> SOULWOOD_GROVE =
            ResourceKey.m_135785_(
                    Registries.f_256952_,
                    new ResourceLocation("riteofreturning", "soulwood_grove")
            );

    public static final ResourceKey<Biome> SHADOW_SWAMP =
            ResourceKey.m_135785_(
                    Registries.f_256952_,
                    new ResourceLocation("riteofreturning", "shadow_swamp")
            );
}
