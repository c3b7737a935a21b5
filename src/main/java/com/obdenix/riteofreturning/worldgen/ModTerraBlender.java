/*
 * Hooks the shadow swamp into TerraBlender: one method registers the region that places the biome,
 * and the other adds overworld surface rules that swap in the mod's blocks inside that biome.
 */
package com.obdenix.riteofreturning.worldgen;

import com.obdenix.riteofreturning.registry.ModBiomes;
import com.obdenix.riteofreturning.registry.ModBlocks;

import net.minecraft.world.level.levelgen.SurfaceRules;

import terrablender.api.Regions;
import terrablender.api.SurfaceRuleManager;

public class ModTerraBlender {
    public static void registerRegions() {
        // The argument is the region weight passed to TerraBlender.
        Regions.register(new ShadowSwampRegion(1));
    }

    public static void registerSurfaceRules() {
        // The outer condition limits these rules to the shadow swamp biome; inside it a sequence
        // tries three condition and block pairs in order, so the first condition that matches
        // decides between shadow grass, shadow mud and shadow stone.
        SurfaceRuleManager.addSurfaceRules(
                SurfaceRuleManager.RuleCategory.OVERWORLD,
                "riteofreturning",
                SurfaceRules.m_189394_(
                        SurfaceRules.m_189416_(ModBiomes.SHADOW_SWAMP),
                        SurfaceRules.m_198272_(
                                SurfaceRules.m_189394_(
                                        SurfaceRules.f_189375_,
                                        SurfaceRules.m_189390_(ModBlocks.SHADOW_GRASS_BLOCK.get().m_49966_())
                                ),
                                SurfaceRules.m_189394_(
                                        SurfaceRules.f_189376_,
                                        SurfaceRules.m_189390_(ModBlocks.SHADOW_MUD.get().m_49966_())
                                ),
                                SurfaceRules.m_189394_(
                                        SurfaceRules.f_202169_,
                                        SurfaceRules.m_189390_(ModBlocks.SHADOW_STONE.get().m_49966_())
                                )
                        )
                )
        );
    }
}
