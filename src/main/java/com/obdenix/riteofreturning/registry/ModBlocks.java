/*
 * Declares every block of the mod as a deferred registration under the riteofreturning namespace.
 * Each public constant pairs a registry name with a supplier that builds the block from a property
 * chain copied from a vanilla block in Blocks and then adjusted by further builder calls. The
 * suppliers do not run when the class loads. They run when the BLOCKS register is processed, in
 * the order the constants are declared, and a RegistryObject resolves to its block only after
 * that. Several suppliers read other constants of this class through get(), so those entries
 * depend on the declaration order below.
 */
package com.obdenix.riteofreturning.registry;

import com.obdenix.riteofreturning.block.AltarOfHollowBargainsBlock;
import com.obdenix.riteofreturning.block.DeathRealmPortalBlock;
import com.obdenix.riteofreturning.block.EternalSoulFireBlock;
import com.obdenix.riteofreturning.block.ReturnAltarBlock;
import com.obdenix.riteofreturning.block.RitualBrazierBlock;
import com.obdenix.riteofreturning.block.RitualSpireBlock;
import com.obdenix.riteofreturning.block.RitualTipBlock;
import com.obdenix.riteofreturning.block.RitualTowerCoreBlock;
import com.obdenix.riteofreturning.block.SoulSaplingBlock;
import com.obdenix.riteofreturning.block.SpiderHiveBlock;
import com.obdenix.riteofreturning.worldgen.ShadowTreeGrower;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RedStoneOreBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state. Class initialization creates every constant, and in doing so queues
 * each supplier on BLOCKS without building any block.
 */
public class ModBlocks {
    /**
     * BLOCKS has to stay above every field that registers through it, because static initializers
     * run top to bottom and a later field cannot use it by simple name before it is declared. The
     * full id of each entry joins this namespace with its name, for example
     * riteofreturning:ritual_tower.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "riteofreturning");



    /**
     * ritual_tower is built as a RitualSpireBlock, the same class as ritual_spire, so the two
     * share behaviour and differ only in their properties: 720 against 1080 as the first m_60913_
     * argument.
     */
    public static final RegistryObject<Block> RITUAL_TOWER = BLOCKS.register("ritual_tower", () -> new RitualSpireBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60913_(720.0F, 1200.0F).m_60918_(SoundType.f_154677_).m_284180_(MapColor.f_283927_)));
    /**
     * This chain is identical to ritual_tower's, so anything that sets the core apart has to come
     * from RitualTowerCoreBlock rather than from these properties.
     */
    public static final RegistryObject<Block> RITUAL_TOWER_CORE = BLOCKS.register("ritual_tower_core", () -> new RitualTowerCoreBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60913_(720.0F, 1200.0F).m_60918_(SoundType.f_154677_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> RITUAL_SPIRE = BLOCKS.register("ritual_spire", () -> new RitualSpireBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60913_(1080.0F, 1200.0F).m_60918_(SoundType.f_154677_).m_284180_(MapColor.f_283927_)));
    /**
     * ritual_tip repeats the spire chain and adds one m_60955_() call. The same call appears on
     * the portal, return altar, leaves, all six doors and trapdoors, and the brazier.
     */
    public static final RegistryObject<Block> RITUAL_TIP = BLOCKS.register("ritual_tip", () -> new RitualTipBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60913_(1080.0F, 1200.0F).m_60955_().m_60918_(SoundType.f_154677_).m_284180_(MapColor.f_283927_)));
    /**
     * A plain Block with no custom class, and the only entry whose first m_60913_ argument is
     * negative. Its second argument, 3600000, is far above the 1200 used by the ritual and
     * deathstone blocks.
     */
    public static final RegistryObject<Block> DARKROCK = BLOCKS.register("darkrock", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50752_).m_60913_(-1.0F, 3600000.0F).m_60918_(SoundType.f_154677_).m_284180_(MapColor.f_283927_)));
    /**
     * The lambda given to m_60953_ ignores the state and returns 10 for every state. m_222994_()
     * appears here and otherwise only on the two liquid blocks.
     */
    public static final RegistryObject<Block> DEATH_REALM_PORTAL = BLOCKS.register("death_realm_portal", () ->
            new DeathRealmPortalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50723_).m_60913_(6.0F, 1200.0F).m_60953_(state -> 10).m_60955_().m_222994_().m_60918_(SoundType.f_56744_).m_284180_(MapColor.f_283927_)));
    /**
     * The m_60953_ lambda yields 11 only when the state both has ReturnAltarBlock.LIT (checked
     * with m_61138_) and holds true for it. Because && short-circuits, m_61143_ is only asked
     * about LIT when the state has that property. A state without LIT, or with LIT false, yields
     * 0.
     */
    public static final RegistryObject<Block> RETURN_ALTAR = BLOCKS.register("return_altar", () -> new ReturnAltarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(20.0F, 1200.0F).m_60953_(state -> state.m_61138_(ReturnAltarBlock.LIT) && (Boolean)state.m_61143_(ReturnAltarBlock.LIT) ? 11 : 0).m_60955_().m_60918_(SoundType.f_154677_)));
    /**
     * Apart from this copied chain and its own SoundType, any behaviour of the hive comes from
     * SpiderHiveBlock.
     */
    public static final RegistryObject<Block> SPIDER_HIVE = BLOCKS.register("spider_hive", () ->
            new SpiderHiveBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50718_).m_60913_(18.0F, 1200.0F).m_60918_(SoundType.f_56725_).m_284180_(MapColor.f_283927_)));
    /**
     * Unlike the shadow ores below, deathsoul_ore sets its own m_60913_ values (30 and 1200) and a
     * SoundType, and makes no m_284180_ call.
     */
    public static final RegistryObject<Block> DEATHSOUL_ORE = BLOCKS.register("deathsoul_ore", () ->
            new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50722_).m_60913_(30.0F, 1200.0F).m_60918_(SoundType.f_56726_)));
    /**
     * The seven shadow stone entries share the m_60913_ values 1.8 and 6.0, one SoundType and one
     * MapColor, each copying a different vanilla block. A change to one value keeps the family
     * consistent only if it is made on all seven.
     */
    public static final RegistryObject<Block> SHADOW_STONE = BLOCKS.register("shadow_stone", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60913_(1.8F, 6.0F).m_60918_(SoundType.f_56742_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> POLISHED_SHADOW_STONE = BLOCKS.register("polished_shadow_stone", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152555_).m_60913_(1.8F, 6.0F).m_60918_(SoundType.f_56742_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> CHISELED_SHADOW_STONE = BLOCKS.register("chiseled_shadow_stone", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152593_).m_60913_(1.8F, 6.0F).m_60918_(SoundType.f_56742_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_STONE_BRICKS = BLOCKS.register("shadow_stone_bricks", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(1.8F, 6.0F).m_60918_(SoundType.f_56742_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_STONE_TILES = BLOCKS.register("shadow_stone_tiles", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152559_).m_60913_(1.8F, 6.0F).m_60918_(SoundType.f_56742_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_STONE_SCALES = BLOCKS.register("shadow_stone_scales", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50222_).m_60913_(1.8F, 6.0F).m_60918_(SoundType.f_56742_).m_284180_(MapColor.f_283927_)));
    /**
     * Built as RotatedPillarBlock rather than Block, so its states carry the vanilla AXIS
     * property.
     */
    public static final RegistryObject<Block> SHADOW_STONE_PILLAR = BLOCKS.register("shadow_stone_pillar", () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50283_).m_60913_(1.8F, 6.0F).m_60918_(SoundType.f_56742_).m_284180_(MapColor.f_283927_)));
    /**
     * Each shadow ore copies every property of its vanilla source and overrides only m_284180_.
     * Every other setting of these ores therefore follows the copied block.
     */
    public static final RegistryObject<Block> SHADOW_COAL_ORE = BLOCKS.register("shadow_coal_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_49997_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_IRON_ORE = BLOCKS.register("shadow_iron_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_49996_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_COPPER_ORE = BLOCKS.register("shadow_copper_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152505_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_GOLD_ORE = BLOCKS.register("shadow_gold_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_49995_).m_284180_(MapColor.f_283927_)));
    /**
     * This is the only shadow ore with a specialised class. RedStoneOreBlock brings the vanilla
     * redstone ore behaviour, including its LIT state property, while the others are plain Block
     * instances.
     */
    public static final RegistryObject<Block> SHADOW_REDSTONE_ORE = BLOCKS.register("shadow_redstone_ore", () -> new RedStoneOreBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50173_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_LAPIS_ORE = BLOCKS.register("shadow_lapis_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50059_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_DIAMOND_ORE = BLOCKS.register("shadow_diamond_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50089_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_EMERALD_ORE = BLOCKS.register("shadow_emerald_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50264_).m_284180_(MapColor.f_283927_)));
    /**
     * shadow_mud and shadow_grass_block call m_60978_ with a single value instead of the
     * two-argument m_60913_ used above.
     */
    public static final RegistryObject<Block> SHADOW_MUD = BLOCKS.register("shadow_mud", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_220864_).m_60978_(0.5F).m_60918_(SoundType.f_222469_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_GRASS_BLOCK = BLOCKS.register("shadow_grass_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50440_).m_60978_(0.6F).m_60918_(SoundType.f_56740_).m_284180_(MapColor.f_283927_)));
    /**
     * The four log and wood entries are all RotatedPillarBlock with the same m_60978_ value of
     * 2.0. Nothing in these suppliers links a log to its stripped form; they only build the four
     * blocks.
     */
    public static final RegistryObject<Block> SHADOW_LOG = BLOCKS.register("shadow_log", () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50004_).m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> SHADOW_WOOD = BLOCKS.register("shadow_wood", () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50043_).m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> STRIPPED_SHADOW_LOG = BLOCKS.register("stripped_shadow_log", () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50009_).m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_284180_(MapColor.f_283927_)));
    public static final RegistryObject<Block> STRIPPED_SHADOW_WOOD = BLOCKS.register("stripped_shadow_wood", () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50049_).m_60978_(2.0F).m_60918_(SoundType.f_56736_).m_284180_(MapColor.f_283927_)));
    /**
     * SHADOW_STAIRS reads this entry through get(), so it has to stay declared, and therefore
     * registered, before shadow_stairs.
     */
    public static final RegistryObject<Block> SHADOW_PLANKS = BLOCKS.register("shadow_planks", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50745_).m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_).m_284180_(MapColor.f_283927_)));
    /**
     * Three lambdas follow m_60955_(). The first takes state, getter, position and entity, the
     * other two take state, getter and position, and all three return false whatever they are
     * given. m_60977_() appears here and otherwise only on shadow_vines.
     */
    public static final RegistryObject<Block> SHADOW_LEAVES = BLOCKS.register("shadow_leaves", () -> new LeavesBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50055_).m_60978_(0.2F).m_60977_().m_60918_(SoundType.f_56740_).m_60955_().m_60922_((state, getter, pos, entity) -> false).m_60960_((s, g, p) -> false).m_60971_((s, g, p) -> false).m_284180_(MapColor.f_283927_)));
    /**
     * The ShadowTreeGrower is constructed inside the supplier, so it exists only once the registry
     * invokes it. SoulSaplingBlock then receives it together with the properties.
     */
    public static final RegistryObject<Block> SHADOW_SAPLING = BLOCKS.register("shadow_sapling", () -> new SoulSaplingBlock(new ShadowTreeGrower(), BlockBehaviour.Properties.m_60926_(Blocks.f_50751_).m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final RegistryObject<Block> SHADOW_VINES = BLOCKS.register("shadow_vines", () -> new VineBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50191_).m_60910_().m_60977_().m_60978_(0.2F).m_60918_(SoundType.f_56760_).m_284180_(MapColor.f_283927_)));
    /**
     * shadow_flower below uses this same TallGrassBlock class and the same m_60910_ and m_60966_
     * calls, and differs only in the vanilla block it copies. Neither entry sets m_284180_.
     */
    public static final RegistryObject<Block> SHADOW_TALL_GRASS = BLOCKS.register("shadow_tall_grass", () -> new TallGrassBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final RegistryObject<Block> SHADOW_FLOWER = BLOCKS.register("shadow_flower", () -> new TallGrassBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50112_).m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    /**
     * StairBlock takes, as its first argument, the result of m_49966_() on the resolved
     * shadow_planks block. SHADOW_PLANKS.get() succeeds only because that entry is registered
     * earlier. Moving this line above shadow_planks would make get() run before the planks exist.
     */
    public static final RegistryObject<Block> SHADOW_STAIRS = BLOCKS.register("shadow_stairs", () -> new StairBlock(ModBlocks.SHADOW_PLANKS.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_50373_).m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    /**
     * The shadow building pieces from the stairs through the pressure plate set no m_284180_,
     * unlike the planks they are made from.
     */
    public static final RegistryObject<Block> SHADOW_SLAB = BLOCKS.register("shadow_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50403_).m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> SHADOW_FENCE = BLOCKS.register("shadow_fence", () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50483_).m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    /**
     * This gate passes WoodType.f_61835_, while both deathstone gates pass WoodType.f_61830_.
     */
    public static final RegistryObject<Block> SHADOW_FENCE_GATE = BLOCKS.register("shadow_fence_gate", () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50478_).m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_), WoodType.f_61835_));
    /**
     * The door, trapdoor, button and pressure plate all pass BlockSetType.f_271528_, so the shadow
     * pieces share one set type. The deathstone doors and trapdoors share f_271479_ instead.
     */
    public static final RegistryObject<Block> SHADOW_DOOR = BLOCKS.register("shadow_door", () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50488_).m_60978_(3.0F).m_60955_().m_60918_(SoundType.f_56736_), BlockSetType.f_271528_));
    public static final RegistryObject<Block> SHADOW_TRAPDOOR = BLOCKS.register("shadow_trapdoor", () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50221_).m_60978_(3.0F).m_60955_().m_60918_(SoundType.f_56736_), BlockSetType.f_271528_));
    public static final RegistryObject<Block> SHADOW_BUTTON = BLOCKS.register("shadow_button", () -> new ButtonBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50309_).m_60910_().m_60978_(0.5F).m_60918_(SoundType.f_56736_), BlockSetType.f_271528_, 30, true));
    /**
     * Sensitivity.EVERYTHING makes the plate react to any entity rather than only to living mobs.
     */
    public static final RegistryObject<Block> SHADOW_PRESSURE_PLATE = BLOCKS.register("shadow_pressure_plate", () -> new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, BlockBehaviour.Properties.m_60926_(Blocks.f_50172_).m_60978_(0.5F).m_60918_(SoundType.f_56736_), BlockSetType.f_271528_));
    /**
     * Two parallel families follow, all with 12 and 1200 for m_60913_. Entries named deathstone_*
     * copy Blocks.f_220863_ with SoundType.f_154677_, and entries named deathstone_brick_* copy
     * Blocks.f_152589_ with SoundType.f_154678_.
     */
    public static final RegistryObject<Block> DEATHSTONE_BLOCK = BLOCKS.register("deathstone_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154677_)));
    public static final RegistryObject<Block> DEATHSTONE_BRICKS = BLOCKS.register("deathstone_bricks", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154678_)));
    /**
     * Reads DEATHSTONE_BLOCK through get() for the stair base, so it depends on deathstone_block
     * being declared above it.
     */
    public static final RegistryObject<Block> DEATHSTONE_STAIRS = BLOCKS.register("deathstone_stairs", () -> new StairBlock(ModBlocks.DEATHSTONE_BLOCK.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154677_)));
    public static final RegistryObject<Block> DEATHSTONE_SLAB = BLOCKS.register("deathstone_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154677_)));
    public static final RegistryObject<Block> DEATHSTONE_WALL = BLOCKS.register("deathstone_wall", () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154677_)));
    public static final RegistryObject<Block> DEATHSTONE_FENCE = BLOCKS.register("deathstone_fence", () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154677_)));
    public static final RegistryObject<Block> DEATHSTONE_FENCE_GATE = BLOCKS.register("deathstone_fence_gate", () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154677_), WoodType.f_61830_));
    public static final RegistryObject<Block> DEATHSTONE_DOOR = BLOCKS.register("deathstone_door", () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60955_().m_60918_(SoundType.f_154677_), BlockSetType.f_271479_));
    public static final RegistryObject<Block> DEATHSTONE_TRAPDOOR = BLOCKS.register("deathstone_trapdoor", () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_220863_).m_60913_(12.0F, 1200.0F).m_60955_().m_60918_(SoundType.f_154677_), BlockSetType.f_271479_));
    /**
     * Reads DEATHSTONE_BRICKS through get(), so deathstone_bricks has to remain declared earlier,
     * just as shadow_planks does for shadow_stairs.
     */
    public static final RegistryObject<Block> DEATHSTONE_BRICK_STAIRS = BLOCKS.register("deathstone_brick_stairs", () -> new StairBlock(ModBlocks.DEATHSTONE_BRICKS.get().m_49966_(), BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154678_)));
    public static final RegistryObject<Block> DEATHSTONE_BRICK_SLAB = BLOCKS.register("deathstone_brick_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154678_)));
    public static final RegistryObject<Block> DEATHSTONE_BRICK_WALL = BLOCKS.register("deathstone_brick_wall", () -> new WallBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154678_)));
    public static final RegistryObject<Block> DEATHSTONE_BRICK_FENCE = BLOCKS.register("deathstone_brick_fence", () -> new FenceBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154678_)));
    public static final RegistryObject<Block> DEATHSTONE_BRICK_FENCE_GATE = BLOCKS.register("deathstone_brick_fence_gate", () -> new FenceGateBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60918_(SoundType.f_154678_), WoodType.f_61830_));
    public static final RegistryObject<Block> DEATHSTONE_BRICK_DOOR = BLOCKS.register("deathstone_brick_door", () -> new DoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60955_().m_60918_(SoundType.f_154678_), BlockSetType.f_271479_));
    public static final RegistryObject<Block> DEATHSTONE_BRICK_TRAPDOOR = BLOCKS.register("deathstone_brick_trapdoor", () -> new TrapDoorBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152589_).m_60913_(12.0F, 1200.0F).m_60955_().m_60918_(SoundType.f_154678_), BlockSetType.f_271479_));
    /**
     * The brazier's m_60953_ lambda returns a constant 10. Its m_60913_ values of 5 and 12 are
     * much lower than those of the other ritual blocks.
     */
    public static final RegistryObject<Block> RITUAL_BRAZIER = BLOCKS.register("ritual_brazier", () ->
            new RitualBrazierBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50684_).m_60953_(state -> 10).m_60913_(5.0F, 12.0F).m_60955_().m_60918_(SoundType.f_56762_)));
    /**
     * Typed RegistryObject<LiquidBlock>, so get() hands callers a LiquidBlock without a cast. The
     * block is tied to ModFluids.BLACK_WATER, and both liquids share m_60978_(100.0F) and
     * m_222994_().
     */
    public static final RegistryObject<LiquidBlock> BLACK_WATER = BLOCKS.register("black_water", () -> new LiquidBlock(ModFluids.BLACK_WATER, BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_284180_(MapColor.f_283927_).m_60978_(100.0F).m_222994_()));
    /**
     * The only entry with MapColor.f_283772_. Its constant m_60953_ value of 15 is the highest in
     * this class, above 11, 10 and 7.
     */
    public static final RegistryObject<LiquidBlock> SOUL_LAVA = BLOCKS.register("soul_lava", () -> new LiquidBlock(ModFluids.SOUL_LAVA, BlockBehaviour.Properties.m_60926_(Blocks.f_49991_).m_284180_(MapColor.f_283772_).m_60953_(state -> 15).m_60978_(100.0F).m_222994_()));
    /**
     * The only entry calling m_280170_(). Its m_60953_ lambda returns 10 for every state, like the
     * portal and brazier.
     */
    public static final RegistryObject<Block> ETERNAL_SOUL_FIRE = BLOCKS.register("eternal_soul_fire", () ->
            new EternalSoulFireBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50084_).m_60910_().m_60966_().m_60953_(state -> 10).m_280170_().m_60918_(SoundType.f_56745_)));
    /**
     * Copies the same vanilla block, Blocks.f_50723_, as the portal, with lower m_60913_ values
     * and a constant m_60953_ value of 7.
     */
    public static final RegistryObject<Block> ALTAR_OF_HOLLOW_BARGAINS = BLOCKS.register("altar_of_hollow_bargains", () ->
            new AltarOfHollowBargainsBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50723_).m_60913_(8.0F, 1200.0F).m_60953_(state -> 7).m_60918_(SoundType.f_222473_)));
}
