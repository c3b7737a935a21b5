// Stand-in for Forge's ServerStoppedEvent, written from the mod's calls.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

// Posted once the server has stopped.
public class ServerStoppedEvent extends Event {
}
