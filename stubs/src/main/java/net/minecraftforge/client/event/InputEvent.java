// Stand-in for Forge's InputEvent, written from the mod's calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** Posted for each keyboard key press, repeat or release. */
    public static class Key extends InputEvent {
    }
}
