/*
 * Declares block entity types for three blocks through a Forge deferred register, so each type is
 * built later from a supplier rather than when the class loads. Each type pairs a constructor
 * reference with a one-element array naming the only block it may attach to, read from ModBlocks
 * when the supplier runs.
 */
package com.obdenix.riteofreturning.registry;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.blockentity.SpiderHiveBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities
{
    /**
     * Collects the block entity type entries under namespace riteofreturning; the suppliers below
     * run only when this register performs its registration.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "riteofreturning");

    /**
     * The lambda delays ModBlocks.RETURN_ALTAR.get() until registration, because a RegistryObject
     * cannot be read before its block exists.
     */
    public static final RegistryObject<BlockEntityType<ReturnAltarBlockEntity>> RETURN_ALTAR =
            BLOCK_ENTITIES.register("return_altar",
                    () -> BlockEntityType.Builder.m_155273_(
                            ReturnAltarBlockEntity::new,
                            new Block[]{ModBlocks.RETURN_ALTAR.get()}
                    ).m_58966_(null)
            );

    public static final RegistryObject<BlockEntityType<RitualBrazierBlockEntity>> RITUAL_BRAZIER =
            BLOCK_ENTITIES.register("ritual_brazier",
                    () -> BlockEntityType.Builder.m_155273_(
                            RitualBrazierBlockEntity::new,
                            new Block[]{ModBlocks.RITUAL_BRAZIER.get()}
                    ).m_58966_(null)
            );

    public static final RegistryObject<BlockEntityType<SpiderHiveBlockEntity>> SPIDER_HIVE =
            BLOCK_ENTITIES.register("spider_hive",
                    () -> BlockEntityType.Builder.m_155273_(
                            SpiderHiveBlockEntity::new,
                            new Block[]{ModBlocks.SPIDER_HIVE.get()}
                    ).m_58966_(null)
            );
}
