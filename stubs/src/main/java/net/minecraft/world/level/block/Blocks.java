// Stand-in for Minecraft's Blocks, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;

// The vanilla blocks the mod names, each registered under its vanilla id.
public class Blocks {
    public static final Block f_50016_ = register("air", new Block(p().m_60910_().m_222994_().m_280170_()));
    /**
     * The stone, ore, deepslate, blackstone, end stone and obsidian-like entries omit the game's
     * requiresCorrectToolForDrops, which in the game leaves them dropping nothing unless mined
     * with a suitable tool.
     */
    public static final Block f_50069_ = register("stone", new Block(p().m_60913_(1.5F, 6.0F)));
    /**
     * A plain Block here; the game's GrassBlock uses random ticks to spread onto dirt and to decay
     * under cover.
     */
    public static final Block f_50440_ = register("grass_block", new Block(p().m_60978_(0.6F).m_60918_(SoundType.f_56740_)));
    public static final Block f_50493_ = register("dirt", new Block(p().m_60978_(0.5F).m_60918_(SoundType.f_56740_)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(p().m_60978_(0.5F)));
    public static final Block f_50599_ = register("podzol", new Block(p().m_60978_(0.5F)));
    public static final Block f_50752_ = register("bedrock", new Block(p().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_49990_ = register("water", new LiquidBlock(() -> Fluids.f_76193_, p().m_60910_().m_60978_(100.0F).m_280170_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(() -> Fluids.f_76195_, p().m_60910_().m_60978_(100.0F).m_60953_(s -> 15).m_280170_()));
    /**
     * Sand, red sand and gravel are plain Blocks here, while the game makes them falling blocks
     * that drop when unsupported.
     */
    public static final Block f_49992_ = register("sand", new Block(p().m_60978_(0.5F)));
    public static final Block f_49993_ = register("red_sand", new Block(p().m_60978_(0.5F)));
    public static final Block f_49994_ = register("gravel", new Block(p().m_60978_(0.6F)));
    public static final Block f_49995_ = register("gold_ore", new Block(p().m_60913_(3.0F, 3.0F)));
    public static final Block f_49996_ = register("iron_ore", new Block(p().m_60913_(3.0F, 3.0F)));
    public static final Block f_49997_ = register("coal_ore", new Block(p().m_60913_(3.0F, 3.0F)));
    public static final Block f_50004_ = register("dark_oak_log", new RotatedPillarBlock(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50009_ = register("stripped_dark_oak_log", new RotatedPillarBlock(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50043_ = register("dark_oak_wood", new RotatedPillarBlock(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50049_ = register("stripped_dark_oak_wood", new RotatedPillarBlock(p().m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50055_ = register("dark_oak_leaves", new LeavesBlock(p().m_60978_(0.2F).m_60977_().m_60955_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50059_ = register("lapis_ore", new Block(p().m_60913_(3.0F, 3.0F)));
    public static final Block f_50034_ = register("grass", new TallGrassBlock(p().m_60910_().m_60966_().m_60918_(SoundType.f_56740_).m_280170_()));
    public static final Block f_50112_ = register("poppy", new Block(p().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_50081_ = register("torch", new Block(p().m_60910_().m_60966_().m_60953_(s -> 14).m_60918_(SoundType.f_56736_)));
    public static final Block f_50082_ = register("wall_torch", new Block(p().m_60910_().m_60966_().m_60953_(s -> 14).m_60918_(SoundType.f_56736_)));
    public static final Block f_50084_ = register("soul_fire", new SoulFireBlock(p().m_60910_().m_60966_().m_60953_(s -> 10).m_280170_().m_60918_(SoundType.f_56745_)));
    public static final Block f_50089_ = register("diamond_ore", new Block(p().m_60913_(3.0F, 3.0F)));
    public static final Block f_50092_ = register("wheat", new CropBlock(p().m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56740_)));
    /**
     * A plain Block here; the game's FarmBlock dries back to dirt without water and when trampled.
     */
    public static final Block f_50093_ = register("farmland", new Block(p().m_60978_(0.6F)));
    /**
     * Fixed light 7, as for redstone_torch below.
     */
    public static final Block f_50123_ = register("redstone_wall_torch", new Block(p().m_60910_().m_60966_().m_60953_(s -> 7).m_60918_(SoundType.f_56736_)));
    public static final Block f_50135_ = register("soul_sand", new Block(p().m_60978_(0.5F)));
    public static final Block f_50136_ = register("soul_soil", new Block(p().m_60978_(0.5F)));
    public static final Block f_50139_ = register("soul_torch", new Block(p().m_60910_().m_60966_().m_60953_(s -> 10).m_60918_(SoundType.f_56736_)));
    public static final Block f_50140_ = register("soul_wall_torch", new Block(p().m_60910_().m_60966_().m_60953_(s -> 10).m_60918_(SoundType.f_56736_)));
    public static final Block f_50172_ = register("dark_oak_pressure_plate", new PressurePlateBlock(PressurePlateBlock.Sensitivity.EVERYTHING, p().m_60910_().m_60978_(0.5F).m_60918_(SoundType.f_56736_), BlockSetType.f_271528_));
    public static final Block f_50173_ = register("redstone_ore", new RedStoneOreBlock(p().m_60977_().m_60953_(s -> s.m_61143_(RedStoneOreBlock.f_55450_) ? 9 : 0).m_60913_(3.0F, 3.0F)));
    /**
     * Always emits light 7, with no lit property; the game's redstone torches give 7 only while
     * lit and 0 when turned off.
     */
    public static final Block f_50174_ = register("redstone_torch", new Block(p().m_60910_().m_60966_().m_60953_(s -> 7).m_60918_(SoundType.f_56736_)));
    public static final Block f_50191_ = register("vine", new VineBlock(p().m_60910_().m_60977_().m_60978_(0.2F).m_60918_(SoundType.f_56760_).m_280170_()));
    public static final Block f_50195_ = register("mycelium", new Block(p().m_60977_().m_60978_(0.6F).m_60918_(SoundType.f_56740_)));
    public static final Block f_50221_ = register("dark_oak_trapdoor", new TrapDoorBlock(p().m_60978_(3.0F).m_60955_().m_60918_(SoundType.f_56736_), BlockSetType.f_271528_));
    public static final Block f_50222_ = register("stone_bricks", new Block(p().m_60913_(1.5F, 6.0F)));
    public static final Block f_50259_ = register("end_stone", new Block(p().m_60913_(3.0F, 9.0F)));
    public static final Block f_50264_ = register("emerald_ore", new Block(p().m_60913_(3.0F, 3.0F)));
    public static final Block f_50283_ = register("quartz_pillar", new RotatedPillarBlock(p().m_60978_(0.8F)));
    public static final Block f_50309_ = register("dark_oak_button", new ButtonBlock(p().m_60910_().m_60978_(0.5F).m_60918_(SoundType.f_56736_), BlockSetType.f_271528_, 30, true));
    public static final Block f_50353_ = register("obsidian", new Block(p().m_60913_(50.0F, 1200.0F)));
    /**
     * A plain full Block here, not the game's StairBlock with its facing, half and shape
     * properties.
     */
    public static final Block f_50373_ = register("dark_oak_stairs", new Block(p().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50375_ = register("barrier", new Block(p().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_()));
    public static final Block f_50403_ = register("dark_oak_slab", new SlabBlock(p().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50454_ = register("structure_void", new Block(p().m_60910_().m_222994_().m_280170_()));
    public static final Block f_50478_ = register("dark_oak_fence_gate", new FenceGateBlock(p().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_), WoodType.f_61835_));
    public static final Block f_50483_ = register("dark_oak_fence", new FenceBlock(p().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50488_ = register("dark_oak_door", new DoorBlock(p().m_60978_(3.0F).m_60955_().m_60918_(SoundType.f_56736_), BlockSetType.f_271528_));
    public static final Block f_50526_ = register("white_concrete", new Block(p().m_60978_(1.8F)));
    public static final Block f_50529_ = register("light_blue_concrete", new Block(p().m_60978_(1.8F)));
    public static final Block f_50533_ = register("purple_concrete", new Block(p().m_60978_(1.8F)));
    public static final Block f_50535_ = register("red_concrete", new Block(p().m_60978_(1.8F)));
    public static final Block f_50681_ = register("lantern", new Block(p().m_60978_(3.5F).m_60953_(s -> 15).m_60955_().m_60918_(SoundType.f_56762_)));
    public static final Block f_50682_ = register("soul_lantern", new Block(p().m_60978_(3.5F).m_60953_(s -> 10).m_60955_().m_60918_(SoundType.f_56762_)));
    /**
     * Light is always 10 here; the game's soul campfire is a CampfireBlock giving 10 only while
     * lit.
     */
    public static final Block f_50684_ = register("soul_campfire", new Block(p().m_60978_(2.0F).m_60953_(s -> 10).m_60955_().m_60918_(SoundType.f_56736_)));
    public static final Block f_50690_ = register("warped_nylium", new Block(p().m_60978_(0.4F).m_60977_()));
    public static final Block f_50718_ = register("beehive", new Block(p().m_60978_(0.6F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50721_ = register("netherite_block", new Block(p().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50722_ = register("ancient_debris", new Block(p().m_60913_(30.0F, 1200.0F).m_60918_(SoundType.f_56726_)));
    public static final Block f_50723_ = register("crying_obsidian", new Block(p().m_60913_(50.0F, 1200.0F).m_60953_(s -> 10)));
    public static final Block f_50730_ = register("blackstone", new Block(p().m_60913_(1.5F, 6.0F)));
    public static final Block f_50745_ = register("dark_oak_planks", new Block(p().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    /**
     * Random ticks are set, but this is a plain Block, not the game's SaplingBlock that grows into
     * a tree.
     */
    public static final Block f_50751_ = register("dark_oak_sapling", new Block(p().m_60910_().m_60977_().m_60966_().m_60918_(SoundType.f_56740_)));
    public static final Block f_152480_ = register("light", new LightBlock(p().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_().m_60910_().m_280170_().m_60953_(s -> s.m_61143_(LightBlock.f_153657_))));
    public static final Block f_152505_ = register("copper_ore", new Block(p().m_60913_(3.0F, 3.0F)));
    public static final Block f_152549_ = register("rooted_dirt", new Block(p().m_60978_(0.5F)));
    public static final Block f_152550_ = register("deepslate", new RotatedPillarBlock(p().m_60913_(3.0F, 6.0F)));
    public static final Block f_152555_ = register("polished_deepslate", new Block(p().m_60913_(3.5F, 6.0F)));
    public static final Block f_152559_ = register("deepslate_tiles", new Block(p().m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_154678_)));
    public static final Block f_152589_ = register("deepslate_bricks", new Block(p().m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_154677_)));
    public static final Block f_152593_ = register("chiseled_deepslate", new Block(p().m_60913_(3.5F, 6.0F)));
    public static final Block f_220857_ = register("sculk_catalyst", new Block(p().m_60978_(3.0F).m_60953_(s -> 6)));
    public static final Block f_220863_ = register("reinforced_deepslate", new Block(p().m_60913_(55.0F, 1200.0F)));
    public static final Block f_220864_ = register("mud", new Block(p().m_60978_(0.5F).m_60918_(SoundType.f_222469_)));

    private static BlockBehaviour.Properties p() {
        return BlockBehaviour.Properties.m_284310_();
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
