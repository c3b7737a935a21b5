// Stand-in for Forge's RenderHandEvent, written from the mod's calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted before a first-person hand is drawn; cancelling hides it. */
@Cancelable
public class RenderHandEvent extends Event {
}
