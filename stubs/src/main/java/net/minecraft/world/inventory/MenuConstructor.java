// Stand-in for Minecraft's MenuConstructor, written from the mod's calls.
package net.minecraft.world.inventory;

@FunctionalInterface
public interface MenuConstructor {
    // createMenu
    AbstractContainerMenu m_7208_(int id, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player player);
}
