// Stand-in for Forge's setup events that queue main-thread work, written from the mod's calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    /** Queues work for the main thread; the host runs it after the event has been posted. */
    public void enqueueWork(Runnable runnable) {
        // Forge returns a CompletableFuture; here, nothing.
        work.add(runnable);
    }

    public void runQueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
