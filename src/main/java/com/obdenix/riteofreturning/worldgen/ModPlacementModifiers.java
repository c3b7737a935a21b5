/*
 * Deferred register for the mod's placement modifier types, each built from the matching filter's
 * codec so that placed features in data can name them by id.
 */
package com.obdenix.riteofreturning.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModPlacementModifiers {
    public static final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIERS = DeferredRegister.create(
            Registries.f_256843_,
            "riteofreturning"
    );

    /**
     * The outer lambda is the registry supplier, and the inner one is the modifier type itself,
     * returning the codec.
     */
    public static final RegistryObject<PlacementModifierType<DistanceFromOriginFilter>> DISTANCE_FROM_ORIGIN = PLACEMENT_MODIFIERS.register(
            "distance_from_origin",
            () -> () -> DistanceFromOriginFilter.CODEC
    );

    public static final RegistryObject<PlacementModifierType<ShadowTreeNoStackFilter>> SHADOW_TREE_NO_STACK = PLACEMENT_MODIFIERS.register(
            "shadow_tree_no_stack",
            () -> () -> ShadowTreeNoStackFilter.CODEC
    );
}
