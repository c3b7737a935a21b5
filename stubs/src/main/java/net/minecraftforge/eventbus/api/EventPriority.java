// Stand-in for Forge's EventPriority, written from the mod's calls. Listeners run in this order.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    /**
     * Forge has LOW here.
     */
    LOWEST
}
