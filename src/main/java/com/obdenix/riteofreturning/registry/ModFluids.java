/*
 * Registers a source and a flowing fluid for soul lava and for black water, tied to the fluid
 * types, blocks and buckets by one shared Properties object per pair. Each supplier reads its
 * Properties through the class name because it is declared further down. That forward use still
 * works because suppliers only run at registration, after every static field is set.
 */
package com.obdenix.riteofreturning.registry;

import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFluids {
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "riteofreturning");

    public static final RegistryObject<FlowingFluid> SOUL_LAVA =
            FLUIDS.register("soul_lava",
                    () -> new ForgeFlowingFluid.Source(ModFluids.SOUL_LAVA_PROPERTIES));

    public static final RegistryObject<FlowingFluid> FLOWING_SOUL_LAVA =
            FLUIDS.register("flowing_soul_lava",
                    () -> new ForgeFlowingFluid.Flowing(ModFluids.SOUL_LAVA_PROPERTIES));

    /**
     * A drop of 2 per block takes a source's amount 8 to 6, 4 and 2, so the flow ends three blocks
     * out. Tick rate 30 and slope distance 2 match vanilla overworld lava.
     */
    public static final ForgeFlowingFluid.Properties SOUL_LAVA_PROPERTIES = new ForgeFlowingFluid.Properties(
            ModFluidTypes.SOUL_LAVA_FLUID_TYPE, SOUL_LAVA, FLOWING_SOUL_LAVA)
            .slopeFindDistance(2)
            .levelDecreasePerBlock(2)
            .block(ModBlocks.SOUL_LAVA)
            .bucket(ModItems.SOUL_LAVA_BUCKET)
            .tickRate(30)
            .explosionResistance(100.0f);

    public static final RegistryObject<FlowingFluid> BLACK_WATER =
            FLUIDS.register("black_water",
                    () -> new ForgeFlowingFluid.Source(ModFluids.BLACK_WATER_PROPERTIES));

    public static final RegistryObject<FlowingFluid> FLOWING_BLACK_WATER =
            FLUIDS.register("flowing_black_water",
                    () -> new ForgeFlowingFluid.Flowing(ModFluids.BLACK_WATER_PROPERTIES));

    /**
     * A drop of 1 gives amounts 7 down to 1, or seven blocks of flow. Slope distance 4 and tick
     * rate 5 match vanilla water.
     */
    public static final ForgeFlowingFluid.Properties BLACK_WATER_PROPERTIES = new ForgeFlowingFluid.Properties(
            ModFluidTypes.BLACK_WATER_FLUID_TYPE, BLACK_WATER, FLOWING_BLACK_WATER)
            .slopeFindDistance(4)
            .levelDecreasePerBlock(1)
            .block(ModBlocks.BLACK_WATER)
            .bucket(ModItems.BLACK_WATER_BUCKET)
            .tickRate(5)
            .explosionResistance(100.0f);
}
