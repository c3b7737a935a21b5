// Stand-in for the game's and Forge's tag data: the members of the vanilla tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

final class VanillaTags {
    private VanillaTags() {
    }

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
    }
}
