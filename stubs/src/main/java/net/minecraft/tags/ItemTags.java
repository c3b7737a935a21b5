// Stand-in for Minecraft's ItemTags, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    // WOOL
    public static final TagKey<Item> f_13167_ = create("wool");

    private ItemTags() {
    }

    private static TagKey<Item> create(String id) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(id));
    }
}
