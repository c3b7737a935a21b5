// Stand-in for Minecraft's ClickType, written from the mod's calls.
package net.minecraft.world.inventory;

public enum ClickType {
    /**
     * Minecraft's ClickType has more values, such as SWAP and CLONE.
     */
    PICKUP,
    QUICK_MOVE,
    THROW
}
