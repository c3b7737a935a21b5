/*
 * Boots the test host and checks that exactly one mod is loaded and that each registry holds the
 * expected number of entries in the mod's namespace. It then checks that every mod entity type has
 * a renderer and that each one whose instance is a LivingEntity has default attributes. Finally it
 * checks that four of the mod's menu types have screens and that a TerraBlender region in the
 * mod's namespace exists.
 */
package com.obdenix.riteofreturning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Host;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import terrablender.api.Regions;

class ModLoadTest {
    private static <T> long modEntries(ResourceKey<? extends Registry<T>> key) {
        // Counts only ids whose namespace equals the mod id, so vanilla entries and other mods'
        // entries in the same registry are left out.
        return Registry.byKey(key).keySet().stream().filter(id -> id.m_135827_().equals(RiteOfReturningMod.MODID)).count();
    }

    @Test
    void bootFillsEveryRegistryAndRegistersTheClientParts() {
        Host host = TestHost.boot();

        assertEquals(1, host.mods.size());
        // These exact counts fail as soon as a registration is added or removed, so they must
        // change together with the registry classes.
        assertEquals(219, modEntries(Registries.ITEM));
        assertEquals(65, modEntries(Registries.BLOCK));
        assertEquals(51, modEntries(Registries.ENTITY_TYPE));
        assertEquals(3, modEntries(Registries.BLOCK_ENTITY_TYPE));
        assertEquals(4, modEntries(Registries.MENU));
        assertEquals(2, modEntries(Registries.MOB_EFFECT));
        assertEquals(4, modEntries(Registries.FLUID));
        assertEquals(2, modEntries(ForgeRegistries.Keys.FLUID_TYPES));
        assertEquals(1, modEntries(Registries.CREATIVE_MODE_TAB));
        assertEquals(2, modEntries(Registries.PLACEMENT_MODIFIER_TYPE));
        assertEquals(1, modEntries(Registries.FEATURE));
        List<EntityType<?>> types = Registry.byKey(Registries.ENTITY_TYPE).keySet().stream()
                .filter(id -> id.m_135827_().equals(RiteOfReturningMod.MODID))
                .<EntityType<?>>map(id -> Registry.byKey(Registries.ENTITY_TYPE).get(id)).toList();
        for (EntityType<?> type : types) {
            assertTrue(EntityRenderers.PROVIDERS.containsKey(type), "renderer for " + type);
            // An instance is created in the overworld only to learn whether the type is living;
            // only living types must have default attributes.
            if (type.m_20615_(host.overworld()) instanceof LivingEntity) {
                assertTrue(DefaultAttributes.m_22301_(type), "attributes for " + type);
            }
        }
        // Each screen's menu type is mapped back to its registry id so that only the mod's own
        // menus are counted.
        assertEquals(4, MenuScreens.SCREENS.keySet().stream().filter(t -> Registry.byKey(Registries.MENU).getKey(t).m_135827_().equals(RiteOfReturningMod.MODID)).count());
        assertTrue(Regions.get().stream().anyMatch(r -> r.getName().m_135827_().equals(RiteOfReturningMod.MODID)));
    }
}
