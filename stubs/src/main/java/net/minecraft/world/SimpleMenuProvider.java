// Stand-in for Minecraft's SimpleMenuProvider, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public final class SimpleMenuProvider implements MenuProvider {
    private final MenuConstructor constructor;
    private final net.minecraft.network.chat.Component title;

    public SimpleMenuProvider(MenuConstructor constructor, net.minecraft.network.chat.Component title) {
        this.constructor = constructor;
        this.title = title;
    }

    @Override
    public net.minecraft.network.chat.Component m_5446_() {
        return title;
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player player) {
        return constructor.m_7208_(id, inventory, player);
    }
}
