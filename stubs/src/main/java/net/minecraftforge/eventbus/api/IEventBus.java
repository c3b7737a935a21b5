// Stand-in for Forge's IEventBus, written from the mod's calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    void unregister(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
