/*
 * TerraBlender overworld region that maps one band of climate parameters to the shadow swamp
 * biome. The constructor fixes the region's id and type and takes its weight from the caller.
 * addBiomes runs against a world's biome registry and either feeds every built climate point to
 * the mapper or skips mapping entirely when the biome is absent.
 */
package com.obdenix.riteofreturning.worldgen;

import com.mojang.datafixers.util.Pair;
import com.obdenix.riteofreturning.RiteOfReturningMod;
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

public class ShadowSwampRegion extends Region {
    public ShadowSwampRegion(int weight) {
        super(new ResourceLocation("riteofreturning", "shadow_swamp_region"), RegionType.OVERWORLD, weight);
    }

    @Override
    public void addBiomes(Registry<Biome> registry, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> mapper) {
        // Without this check the mapper would receive a biome key that the world's registry does
        // not hold; skipping leaves the region with no biomes and logs a warning instead.
        if (registry.m_203636_(ModBiomes.SHADOW_SWAMP).isEmpty()) {
            RiteOfReturningMod.LOGGER.warn("Skipping Shadow Swamp TerraBlender mapping because riteofreturning:shadow_swamp is not bound in this world registry.");
            return;
        }

        // The builder expands the neutral, wet, near-inland, erosion 6, surface and mid-slice
        // ascending choices into a list of points, and each point is paired with the same biome
        // key.
        new ParameterUtils.ParameterPointListBuilder()
                .temperature(ParameterUtils.Temperature.NEUTRAL)
                .humidity(ParameterUtils.Humidity.WET)
                .continentalness(ParameterUtils.Continentalness.NEAR_INLAND)
                .erosion(ParameterUtils.Erosion.EROSION_6)
                .depth(ParameterUtils.Depth.SURFACE)
                .weirdness(ParameterUtils.Weirdness.MID_SLICE_NORMAL_ASCENDING)
                .offset(0.0F)
                .build()
                .forEach(point -> mapper.accept(Pair.of(point, ModBiomes.SHADOW_SWAMP)));
    }
}
