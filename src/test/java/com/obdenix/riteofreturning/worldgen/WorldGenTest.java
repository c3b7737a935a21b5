package com.obdenix.riteofreturning.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import terrablender.api.RegionType;
import terrablender.api.Regions;
import terrablender.api.SurfaceRuleManager;

class WorldGenTest {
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
        assertEquals(ModBlocks.SHADOW_GRASS_BLOCK.get(), rules.tryApply(new SurfaceRules.Context(ModBiomes.SHADOW_SWAMP, 0)).m_60734_());
        assertEquals(ModBlocks.SHADOW_MUD.get(), rules.tryApply(new SurfaceRules.Context(ModBiomes.SHADOW_SWAMP, 3)).m_60734_());
        assertEquals(ModBlocks.SHADOW_STONE.get(), rules.tryApply(new SurfaceRules.Context(ModBiomes.SHADOW_SWAMP, 9)).m_60734_());
        assertNull(rules.tryApply(new SurfaceRules.Context(ModBiomes.SHADOW_SWAMP, 10)));
        assertNull(rules.tryApply(new SurfaceRules.Context(ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation("minecraft", "plains")), 0)));
    }

    @Test
    void placementFiltersKeepAndDropPositionsByTheirBounds() {
        ServerLevel level = TestHost.boot().overworld();
        Map<String, Object> min = Map.of("min_distance", 1000);
        assertTrue(keeps(level, "distance_from_origin", min, new BlockPos(600, -60, 800)));
        assertFalse(keeps(level, "distance_from_origin", min, new BlockPos(600, 300, 799)));
        assertTrue(keeps(level, "distance_from_origin", min, new BlockPos(-1000, 0, 0)));

        BlockPos spot = new BlockPos(14600, 64, 600);
        Map<String, Object> radius = Map.of("radius", 3);
        BlockState log = ModBlocks.SHADOW_LOG.get().m_49966_();
        assertTrue(keeps(level, "shadow_tree_no_stack", radius, spot));
        for (BlockPos near : new BlockPos[] {spot.m_7918_(3, 10, -3), spot.m_7918_(-3, -2, 3)}) {
            level.m_46597_(near, log);
            assertFalse(keeps(level, "shadow_tree_no_stack", radius, spot));
            level.m_46597_(near, Blocks.f_50016_.m_49966_());
        }
        level.m_46597_(spot.m_7918_(0, 6, 0), ModBlocks.SHADOW_LEAVES.get().m_49966_());
        assertFalse(keeps(level, "shadow_tree_no_stack", radius, spot));
        level.m_46597_(spot.m_7918_(0, 6, 0), Blocks.f_50016_.m_49966_());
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
        Feature<NoneFeatureConfiguration> trunk = new Feature<>(NoneFeatureConfiguration.f_67815_) {
            @Override
            public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                context.m_159774_().m_7731_(context.m_159777_(), ModBlocks.SHADOW_LOG.get().m_49966_(), 3);
                return true;
            }
        };
        assertEquals(new ResourceLocation("riteofreturning", "shadow_tree"), ShadowTreeGrower.SHADOW_TREE.m_135782_());
        level.configuredFeatures().put(ShadowTreeGrower.SHADOW_TREE, new ConfiguredFeature<>(trunk, NoneFeatureConfiguration.f_67816_));
        try {
            ((SaplingBlock) ModBlocks.SHADOW_SAPLING.get()).m_214148_(level, RandomSource.m_216335_(1), pos, level.m_8055_(pos));
        } finally {
            level.configuredFeatures().remove(ShadowTreeGrower.SHADOW_TREE);
        }
        assertTrue(level.m_8055_(pos).m_60713_(ModBlocks.SHADOW_LOG.get()));
    }

    @SuppressWarnings("unchecked")
    @Test
    void phobeCastlePlacesOnlyAtTheCentreChunkOfAFarCellWithOnePhobetor() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        Feature<NoneFeatureConfiguration> castle = (Feature<NoneFeatureConfiguration>) Registry.byKey(Registries.FEATURE)
                .get(new ResourceLocation("riteofreturning", "phobe_castle"));
        // Cell (-3, 0): centre chunk (-783, 156), centre block (-12520, 2504), 12768 blocks out.
        level.m_46597_(new BlockPos(-12520, 63, 2504), Blocks.f_50069_.m_49966_());
        AABB box = new AABB(-12800, -64, 2200, -12200, 320, 2800);
        RandomSource random = RandomSource.m_216335_(7);
        NoneFeatureConfiguration none = NoneFeatureConfiguration.f_67816_;
        try {
            assertFalse(castle.place(none, level, random, new BlockPos(-12520 + 16, 64, 2504)));
            assertFalse(castle.place(none, level, random, new BlockPos(-7512, 64, 2504)));
            assertTrue(level.m_45976_(FirstThalleousEntity.class, box).isEmpty());

            assertTrue(castle.place(none, level, random, new BlockPos(-12528, 64, 2496)));
            assertTrue(castle.place(none, level, random, new BlockPos(-12513, 64, 2511)));

            assertEquals(1, level.m_45976_(FirstThalleousEntity.class, box).size());
            FirstThalleousEntity boss = level.m_45976_(FirstThalleousEntity.class, box).get(0);
            assertEquals(new BlockPos(-12520, 66, 2504), boss.m_20183_());
            assertEquals("Phobetor", boss.m_7770_().getString());
        } finally {
            level.m_45976_(Entity.class, box).forEach(Entity::m_146870_);
        }
    }
}
