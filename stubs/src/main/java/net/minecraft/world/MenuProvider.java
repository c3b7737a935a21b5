// Stand-in for Minecraft's MenuProvider, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    // getDisplayName
    net.minecraft.network.chat.Component m_5446_();
}
