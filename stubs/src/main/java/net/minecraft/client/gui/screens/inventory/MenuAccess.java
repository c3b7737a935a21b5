// Stand-in for Minecraft's MenuAccess, written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

public interface MenuAccess<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
    T m_6262_();
}
