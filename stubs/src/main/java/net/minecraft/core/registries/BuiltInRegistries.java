// Stand-in for Minecraft's BuiltInRegistries, written from the mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.material.Fluid;

// The game's registries of code objects. Vanilla objects are put in by their owning classes.
public final class BuiltInRegistries {
    /**
     * Unknown ids give null here; in the game, the item and block registries default to air,
     * entity types to pig and fluids to empty, and their lookups give that default instead.
     */
    public static final Registry<Item> ITEM = Registry.byKey(Registries.ITEM);
    public static final Registry<Block> BLOCK = Registry.byKey(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = Registry.byKey(Registries.ENTITY_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = Registry.byKey(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = Registry.byKey(Registries.ATTRIBUTE);
    public static final Registry<Fluid> FLUID = Registry.byKey(Registries.FLUID);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = Registry.byKey(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = Registry.byKey(Registries.MENU);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = Registry.byKey(Registries.RECIPE_SERIALIZER);
    public static final Registry<Feature<?>> FEATURE = Registry.byKey(Registries.FEATURE);
    public static final Registry<Enchantment> ENCHANTMENT = Registry.byKey(Registries.ENCHANTMENT);
    public static final Registry<SoundEvent> SOUND_EVENT = Registry.byKey(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = Registry.byKey(Registries.PARTICLE_TYPE);
    public static final Registry<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPE = Registry.byKey(Registries.PLACEMENT_MODIFIER_TYPE);

    // ENTITY_TYPE by its SRG name
    public static final Registry<EntityType<?>> f_256780_ = ENTITY_TYPE;

    static {
        // Load the classes that hold the vanilla objects, so lookups by id find them.
        for (String owner : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.level.material.Fluids",
                "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.level.levelgen.feature.Feature",
                "net.minecraft.world.level.levelgen.placement.PlacementModifierType"}) {
            try {
                // Vanilla objects enter here as each class loads, and these registries never
                // freeze; the game bootstraps its registries and then freezes them.
                Class.forName(owner, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // not part of this build
            }
        }
    }

    private BuiltInRegistries() {
    }
}
