/*
 * Mod entry point that wires the mod into Forge when it is constructed. It registers the common
 * config, attaches every deferred registry to the mod event bus, adds a listener for common setup
 * and registers networking. Common setup then schedules the TerraBlender region and surface-rule
 * registration as queued work. Registries must be attached here in the constructor, while the mod
 * bus still accepts them, so their registry events can fire later.
 */
package com.obdenix.riteofreturning;

import com.mojang.logging.LogUtils;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.registry.ModBlockEntities;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModCreativeTabs;
import com.obdenix.riteofreturning.registry.ModEffects;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModFluidTypes;
import com.obdenix.riteofreturning.registry.ModFluids;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.registry.ModMenus;
import com.obdenix.riteofreturning.registry.ModRecipeSerializers;
import com.obdenix.riteofreturning.worldgen.ModFeatures;
import com.obdenix.riteofreturning.worldgen.ModPlacementModifiers;
import com.obdenix.riteofreturning.worldgen.ModTerraBlender;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(RiteOfReturningMod.MODID)
public class RiteOfReturningMod {
    public static final String MODID = "riteofreturning";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RiteOfReturningMod() {
        // The COMMON spec is registered before anything else so config values exist by the time
        // the registries and setup code run.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);

        // Every deferred registry below attaches to this same mod bus; entries in a registry that
        // is never attached here would never be registered.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.ITEMS.register(modBus);
        ModFluidTypes.FLUID_TYPES.register(modBus);
        ModFluids.FLUIDS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModEffects.MOB_EFFECTS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        ModPlacementModifiers.PLACEMENT_MODIFIERS.register(modBus);
        ModFeatures.FEATURES.register(modBus);

        // commonSetup runs later, during the common setup phase, once registries are filled.
        modBus.addListener(this::commonSetup);
        ModNetworking.register();
        LOGGER.info("Rite of Returning 1.5.2 loaded: Scrapper dragon-style flight and landing cycle, Ritual Of The Spear, dynamic Brazier ritual slots, and readable dropdown overlay.");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the lambda to the main thread after the parallel setup dispatch, so
        // both TerraBlender calls run one after the other there instead of on a worker thread.
        event.enqueueWork(() -> {
            ModTerraBlender.registerRegions();
            ModTerraBlender.registerSurfaceRules();
        });
    }
}
