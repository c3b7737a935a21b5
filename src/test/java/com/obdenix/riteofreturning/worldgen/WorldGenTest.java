/*
 * Tests the mod's world generation on a booted test host: the TerraBlender region and surface
 * rules set up at common setup, two placement modifiers decoded from config maps, the shadow
 * sapling's tree, and what host.decorate places in a given chunk. Checks read blocks and entities
 * back from the overworld. Tests that write blocks or spawn entities each use their own far-off
 * area, trees near x 14600 and the castle near x -12500.
 */
package com.obdenix.riteofreturning.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.entity.FirstThalleousEntity;
import com.obdenix.riteofreturning.registry.ModBiomes;
import com.obdenix.riteofreturning.registry.ModBlocks;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import terrablender.api.RegionType;
import terrablender.api.Regions;
import terrablender.api.SurfaceRuleManager;

class WorldGenTest {
    /**
     * Builds a modifier from the riteofreturning type named type by decoding config through the
     * type's m_191840_() result, then runs it on pos alone with a random seeded 1; true means the
     * one position came out, so the filter kept it.
     */
    private static boolean keeps(ServerLevel level, String type, Map<String, Object> config, BlockPos pos) {
        PlacementModifier filter = (PlacementModifier) Registry.byKey(Registries.PLACEMENT_MODIFIER_TYPE)
                .get(new ResourceLocation("riteofreturning", type)).m_191840_().decode(config);
        return filter.m_213676_(new PlacementContext(level), RandomSource.m_216335_(1), pos).count() == 1;
    }

    @Test
    void commonSetupRegistersTheShadowSwampRegionAndItsSurfaceRules() {
        TestHost.boot();

        assertTrue(Regions.get().stream().anyMatch(r -> r.getName().equals(new ResourceLocation("riteofreturning", "shadow_swamp_region"))
                && r.getType() == RegionType.OVERWORLD && r.getWeight() == 1));
        SurfaceRules.RuleSource rules = SurfaceRuleManager.getSurfaceRules(SurfaceRuleManager.RuleCategory.OVERWORLD).get("riteofreturning");
        // In SHADOW_SWAMP, Context value 0 must yield shadow grass and 3 shadow mud; a plains
        // context must match no rule and yield null.
        assertEquals(ModBlocks.SHADOW_GRASS_BLOCK.get(), rules.tryApply(new SurfaceRules.Context(ModBiomes.SHADOW_SWAMP, 0)).m_60734_());
        assertEquals(ModBlocks.SHADOW_MUD.get(), rules.tryApply(new SurfaceRules.Context(ModBiomes.SHADOW_SWAMP, 3)).m_60734_());
        assertNull(rules.tryApply(new SurfaceRules.Context(ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation("minecraft", "plains")), 0)));
    }

    @Test
    void placementFiltersKeepAndDropPositionsByTheirBounds() {
        ServerLevel level = TestHost.boot().overworld();
        Map<String, Object> min = Map.of("min_distance", 1000);
        // The cases fit a horizontal straight-line distance with 1000 itself kept: (600, 800) is
        // exactly 1000 and kept, (600, 799) is about 999.2 and dropped, and (-1000, 0, 0) checks
        // negative coordinates.
        assertTrue(keeps(level, "distance_from_origin", min, new BlockPos(600, -60, 800)));
        assertFalse(keeps(level, "distance_from_origin", min, new BlockPos(600, 300, 799)));
        assertTrue(keeps(level, "distance_from_origin", min, new BlockPos(-1000, 0, 0)));

        BlockPos spot = new BlockPos(14600, 64, 600);
        Map<String, Object> radius = Map.of("radius", 3);
        BlockState log = ModBlocks.SHADOW_LOG.get().m_49966_();
        assertTrue(keeps(level, "shadow_tree_no_stack", radius, spot));
        // Logs at the corners (3, 10, -3) and (-3, -2, 3) each drop the spot; each probe is
        // overwritten before the next, so only one is in place per check.
        for (BlockPos near : new BlockPos[] {spot.m_7918_(3, 10, -3), spot.m_7918_(-3, -2, 3)}) {
            level.m_46597_(near, log);
            assertFalse(keeps(level, "shadow_tree_no_stack", radius, spot));
            level.m_46597_(near, Blocks.f_50016_.m_49966_());
        }
        // Leaves drop the spot as logs do.
        level.m_46597_(spot.m_7918_(0, 6, 0), ModBlocks.SHADOW_LEAVES.get().m_49966_());
        assertFalse(keeps(level, "shadow_tree_no_stack", radius, spot));
        level.m_46597_(spot.m_7918_(0, 6, 0), Blocks.f_50016_.m_49966_());
        // One step further out, at (4, 0, 0), (0, 11, 0) or (0, -3, 0), a log leaves the spot
        // kept, which fixes the searched box at x and z -3 to 3 and y -2 to 10 on those edges.
        for (BlockPos far : new BlockPos[] {spot.m_7918_(4, 0, 0), spot.m_7918_(0, 11, 0), spot.m_7918_(0, -3, 0)}) {
            level.m_46597_(far, log);
            assertTrue(keeps(level, "shadow_tree_no_stack", radius, spot));
            level.m_46597_(far, Blocks.f_50016_.m_49966_());
        }
    }

    @Test
    void shadowSaplingGrowsTheShadowTreeFeature() {
        ServerLevel level = TestHost.boot().overworld();
        BlockPos pos = new BlockPos(14620, 64, 620);
        level.m_46597_(pos.m_7495_(), Blocks.f_50493_.m_49966_());
        level.m_46597_(pos, ModBlocks.SHADOW_SAPLING.get().m_49966_().m_61124_(SaplingBlock.f_55973_, 1));
        ((SaplingBlock) ModBlocks.SHADOW_SAPLING.get()).m_214148_(level, RandomSource.m_216335_(1), pos, level.m_8055_(pos));
        // shadow_tree.json: a trunk of 5 to 7 logs, leaves of radius 2 round its top.
        int height = 0;
        // Counts logs upward from the sapling spot until the first other block, so height is the
        // trunk length; with 6 logs at offsets 0 to 5, offset 6 must hold leaves.
        while (level.m_8055_(pos.m_6630_(height)).m_60713_(ModBlocks.SHADOW_LOG.get())) {
            height++;
        }
        assertTrue(height >= 5 && height <= 7, "trunk of " + height);
        assertTrue(level.m_8055_(pos.m_6630_(height)).m_60713_(ModBlocks.SHADOW_LEAVES.get()));
        // One below the top, (2, 1) off the trunk must be leaves and (3, 0) must pass m_60795_();
        // seed 1 fixes the random, so the same tree grows each run.
        assertTrue(level.m_8055_(pos.m_7918_(2, height - 1, 1)).m_60713_(ModBlocks.SHADOW_LEAVES.get()));
        assertTrue(level.m_8055_(pos.m_7918_(3, height - 1, 0)).m_60795_());
    }

    @Test
    void decoratingAShadowSwampChunkGrowsShadowTreesNoneStacked() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        // Chunk (915, 40): blocks 14640 to 14655 by 640 to 655, on a floor of shadow grass at y 63.
        level.setBiome(new BlockPos(14648, 63, 648), ModBiomes.SHADOW_SWAMP);
        // The floor runs x 14636 to 14659 and z 636 to 659, four blocks past each side of the
        // chunk; the biome is set only at the one position in the chunk's middle.
        for (int x = 14636; x < 14660; x++) {
            for (int z = 636; z < 660; z++) {
                level.m_46597_(new BlockPos(x, 63, z), ModBlocks.SHADOW_GRASS_BLOCK.get().m_49966_());
            }
        }
        host.decorate(level, 915, 40);
        List<BlockPos> trees = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(14640, 64, 640), new BlockPos(14655, 90, 655))) {
            // A log whose block below is not a log is the bottom of a trunk, so each tree is
            // recorded once.
            if (level.m_8055_(pos).m_60713_(ModBlocks.SHADOW_LOG.get()) && !level.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.SHADOW_LOG.get())) {
                trees.add(pos.m_7949_());
            }
        }
        assertTrue(trees.size() >= 2, "trees at " + trees);
        for (BlockPos a : trees) {
            assertEquals(64, a.m_123342_(), "a tree stands on another at " + a);
            for (BlockPos b : trees) {
                // a == b compares references, skipping only an entry paired with itself; bases
                // must be more than 3 apart on x or z, so x 14642 and 14646 pass while 14645 would
                // fail.
                assertTrue(a == b || Math.max(Math.abs(a.m_123341_() - b.m_123341_()), Math.abs(a.m_123343_() - b.m_123343_())) > 3,
                        "trees within the filter's radius 3: " + a + " " + b);
            }
        }
    }

    @Test
    void phobeCastlePlacesOnlyAtTheCentreChunkOfAFarCellWithOnePhobetor() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        // Cell (-3, 0): centre chunk (-783, 156), centre block (-12520, 2504), 12768 blocks out.
        level.m_46597_(new BlockPos(-12520, 63, 2504), Blocks.f_50069_.m_49966_());
        // The box spans both cells' centres, x -12520 and -7512 (chunk -470 times 16 plus 8), so a
        // boss placed by any call here would be found.
        AABB box = new AABB(-12800, -64, 2200, -7200, 320, 2800);
        try {
            host.decorate(level, -782, 156);
            // Cell (-2, 0): centre chunk (-470, 156), 7918 blocks out, nearer than the filter's 10000.
            host.decorate(level, -470, 156);
            assertTrue(level.m_45976_(FirstThalleousEntity.class, box).isEmpty());

            // Decorating the centre chunk twice must still leave one boss, 3 above the block
            // written at y 63.
            host.decorate(level, -783, 156);
            host.decorate(level, -783, 156);

            assertEquals(1, level.m_45976_(FirstThalleousEntity.class, box).size());
            FirstThalleousEntity boss = level.m_45976_(FirstThalleousEntity.class, box).get(0);
            assertEquals(new BlockPos(-12520, 66, 2504), boss.m_20183_());
            assertEquals("Phobetor", boss.m_7770_().getString());
        } finally {
            // Runs even when an assert fails, calling m_146870_ on every entity in the box so the
            // boss does not carry into other tests.
            level.m_45976_(Entity.class, box).forEach(Entity::m_146870_);
        }
    }
}
