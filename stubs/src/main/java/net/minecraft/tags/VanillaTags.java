// Stand-in for the game's and Forge's tag data: the members of the vanilla tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

final class VanillaTags {
    private VanillaTags() {
    }

    /**
     * Members are fixed here, while the game reads tags from data packs, so entries that other
     * mods or data packs add to these tags are absent.
     */
    static void fill() {
        String[] swords = {"wooden_sword", "stone_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword"};
        for (String tag : new String[] {"minecraft:swords", "forge:swords", "forge:tools/swords"}) {
            TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tag)).add(swords);
        }
        for (String tag : new String[] {"forge:tridents", "forge:tools/tridents"}) {
            TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tag)).add("trident");
        }
        String[] colours = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
        TagKey<?> wool = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("wool"));
        TagKey<?> woolBlocks = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("wool"));
        for (String c : colours) {
            wool.add(c + "_wool");
            woolBlocks.add(c + "_wool");
        }
        TagKey.m_203882_(Registries.FLUID, new ResourceLocation("water")).add("water", "flowing_water");
        TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_fire")).add("in_fire", "on_fire", "lava",
                "hot_floor", "unattributed_fireball", "fireball");
        TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("bypasses_invulnerability"))
                .add("fell_out_of_world", "generic_kill");
        TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_explosion")).add("explosion",
                "player_explosion", "bad_respawn_point", "fireworks");
        // The overworld's vanilla biomes (the mod's castle is added to them by a biome modifier).
        TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_overworld")).add("plains", "sunflower_plains",
                "snowy_plains", "ice_spikes", "desert", "swamp", "mangrove_swamp", "forest", "flower_forest", "birch_forest",
                "dark_forest", "old_growth_birch_forest", "old_growth_pine_taiga", "old_growth_spruce_taiga", "taiga",
                "snowy_taiga", "savanna", "savanna_plateau", "windswept_hills", "windswept_gravelly_hills",
                "windswept_forest", "windswept_savanna", "jungle", "sparse_jungle", "bamboo_jungle", "badlands",
                "eroded_badlands", "wooded_badlands", "meadow", "cherry_grove", "grove", "snowy_slopes", "frozen_peaks",
                "jagged_peaks", "stony_peaks", "river", "frozen_river", "beach", "snowy_beach", "stony_shore",
                "warm_ocean", "lukewarm_ocean", "deep_lukewarm_ocean", "ocean", "deep_ocean", "cold_ocean",
                "deep_cold_ocean", "frozen_ocean", "deep_frozen_ocean", "mushroom_fields", "dripstone_caves",
                "lush_caves", "deep_dark");
    }
}
