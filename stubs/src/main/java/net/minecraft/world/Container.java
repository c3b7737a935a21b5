// Stand-in for Minecraft's Container, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    // getContainerSize
    int m_6643_();

    // isEmpty
    boolean m_7983_();

    // getItem
    ItemStack m_8020_(int slot);

    // removeItem
    ItemStack m_7407_(int slot, int amount);

    // removeItemNoUpdate
    ItemStack m_8016_(int slot);

    // setItem
    void m_6836_(int slot, ItemStack stack);

    // getMaxStackSize
    default int m_6893_() {
        return 64;
    }

    // setChanged
    void m_6596_();

    // stillValid
    boolean m_6542_(net.minecraft.world.entity.player.Player player);

    // startOpen
    default void m_5856_(net.minecraft.world.entity.player.Player player) {
    }

    // stopOpen
    default void m_5785_(net.minecraft.world.entity.player.Player player) {
    }

    // clearContent
    void m_6211_();

}
