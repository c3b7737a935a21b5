/*
 * Defines a TerraBlender overworld region that places the Soulwood Grove biome in one climate
 * niche. The caller supplies the weight, which sets how much of the overworld this region claims
 * next to other regions.
 */
package com.obdenix.riteofreturning.worldgen;

import com.mojang.datafixers.util.Pair;
import com.obdenix.riteofreturning.registry.ModBiomes;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

import terrablender.api.ParameterUtils;
import terrablender.api.Region;
import terrablender.api.RegionType;

public class SoulwoodRegion extends Region {
    public SoulwoodRegion(int weight) {
        super(new ResourceLocation("riteofreturning", "soulwood_grove_region"), RegionType.OVERWORLD, weight);
    }

    @Override
    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        // The builder expands the chosen ranges into a list of climate points: cool, wet, far
        // inland, erosion 0, surface depth, peak-variant weirdness and zero offset. Every point is
        // mapped to ModBiomes.SOULWOOD_GROVE.
        new ParameterUtils.ParameterPointListBuilder()
            .temperature(ParameterUtils.Temperature.COOL)
            .humidity(ParameterUtils.Humidity.WET)
            .continentalness(ParameterUtils.Continentalness.FAR_INLAND)
            .erosion(ParameterUtils.Erosion.EROSION_0)
            .depth(ParameterUtils.Depth.SURFACE)
            .weirdness(ParameterUtils.Weirdness.PEAK_VARIANT)
            .offset(0f)
            .build()
            .forEach(point -> mapper.accept(Pair.of(point, ModBiomes.SOULWOOD_GROVE)));
    }
}
