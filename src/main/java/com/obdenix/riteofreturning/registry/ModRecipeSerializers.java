/*
 * Creates a deferred register for recipe serializers in the "riteofreturning" namespace, but no
 * serializer is registered to it here.
 */
package com.obdenix.riteofreturning.registry;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "riteofreturning");
}
