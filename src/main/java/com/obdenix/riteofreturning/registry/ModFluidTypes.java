/*
 * Registers two Forge fluid types in the "riteofreturning" namespace, each a BaseFluidType built
 * from still, flowing and overlay texture locations, a packed colour and physical properties. The
 * texture fields are plain constants, so they are set before the suppliers can read them. No fluid
 * type is built until FLUID_TYPES fires on an event bus and runs the suppliers; ModFluids links
 * fluids to these entries.
 */
package com.obdenix.riteofreturning.registry;

import com.obdenix.riteofreturning.fluid.BaseFluidType;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFluidTypes {
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "riteofreturning");

    // Textures
    public static final ResourceLocation SOUL_LAVA_STILL = new ResourceLocation("riteofreturning", "block/soul_lava_still");
    /**
     * Each path is relative to the textures folder, so no "textures/" prefix or ".png" suffix is
     * given.
     */
    public static final ResourceLocation SOUL_LAVA_FLOWING = new ResourceLocation("riteofreturning", "block/soul_lava_flow");
    public static final ResourceLocation SOUL_LAVA_OVERLAY = new ResourceLocation("riteofreturning", "block/soul_lava_overlay");

    public static final ResourceLocation BLACK_WATER_STILL = new ResourceLocation("riteofreturning", "block/black_water_still");
    public static final ResourceLocation BLACK_WATER_FLOWING = new ResourceLocation("riteofreturning", "block/black_water_flow");
    public static final ResourceLocation BLACK_WATER_OVERLAY = new ResourceLocation("riteofreturning", "block/black_water_overlay");

    /**
     * Light 15 is the highest block light level, and density 3000, viscosity 6000 and temperature
     * 1300 are the values Forge gives vanilla lava.
     */
    public static final RegistryObject<FluidType> SOUL_LAVA_FLUID_TYPE = FLUID_TYPES.register("soul_lava_fluid_type",
            () -> new BaseFluidType(SOUL_LAVA_STILL, SOUL_LAVA_FLOWING, SOUL_LAVA_OVERLAY, 0xFF66F7FF,
                    FluidType.Properties.create()
                            .lightLevel(15)
                            .density(3000)
                            .viscosity(6000)
                            .temperature(1300)
            ));

    /**
     * Density 1000, viscosity 1000 and temperature 300 equal the FluidType defaults that water
     * uses. The colour's top byte is 0xEE rather than the 0xFF given to soul lava.
     */
    public static final RegistryObject<FluidType> BLACK_WATER_FLUID_TYPE = FLUID_TYPES.register("black_water_fluid_type",
            () -> new BaseFluidType(BLACK_WATER_STILL, BLACK_WATER_FLOWING, BLACK_WATER_OVERLAY, 0xEE050607,
                    FluidType.Properties.create()
                            .density(1000)
                            .viscosity(1000)
                            .temperature(300)
            ));
}
