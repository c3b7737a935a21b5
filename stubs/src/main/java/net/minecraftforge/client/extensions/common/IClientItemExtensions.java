// Stand-in for Forge's IClientItemExtensions, written from the mod's calls.
package net.minecraftforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions an item gave in initializeClient, asked once per item as Forge does. */
    static IClientItemExtensions of(Item item) {
        return Holder.BY_ITEM.computeIfAbsent(item, i -> {
            IClientItemExtensions[] given = {DEFAULT};
            i.initializeClient(extensions -> given[0] = extensions);
            return given[0];
        });
    }

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return Holder.vanillaRenderer();
    }

    final class Holder {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new HashMap<>();
        private static BlockEntityWithoutLevelRenderer vanilla;

        /**
         * Builds its own renderer once and keeps it, unlike Forge, whose default returns the item
         * renderer's shared one.
         */
        private static BlockEntityWithoutLevelRenderer vanillaRenderer() {
            if (vanilla == null) {
                Minecraft minecraft = Minecraft.m_91087_();
                vanilla = new BlockEntityWithoutLevelRenderer(minecraft.m_167982_(), minecraft.m_167973_());
            }
            return vanilla;
        }

        private Holder() {
        }
    }
}
