// Stand-in for Minecraft's ItemProperties: model property functions per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, function);
        return function;
    }

    /** The function registered for an item's property, or null. */
    public static ClampedItemPropertyFunction getProperty(Item item, ResourceLocation name) {
        // Vanilla checks generic properties first; none here.
        Map<ResourceLocation, ClampedItemPropertyFunction> byName = PROPERTIES.get(item);
        return byName == null ? null : byName.get(name);
    }
}
