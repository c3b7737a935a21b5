/*
 * Registers the castle world-generation feature under the riteofreturning namespace through a
 * deferred register; the supplier builds the feature when the registry calls it.
 */
package com.obdenix.riteofreturning.worldgen;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "riteofreturning");

    /**
     * The supplier passes the no-config codec, so this feature reads no settings.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> PHOBE_CASTLE =
            FEATURES.register("phobe_castle",
                    () -> new PhobeCastleFeature(NoneFeatureConfiguration.f_67815_));
}
