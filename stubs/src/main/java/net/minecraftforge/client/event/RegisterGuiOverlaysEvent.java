// Stand-in for Forge's RegisterGuiOverlaysEvent, written from the mod's calls.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final String modId;

    public RegisterGuiOverlaysEvent(String modId) {
        this.modId = modId;
    }

    /** Adds an overlay drawn right after another one; the id is namespaced by the mod. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        // A repeated id replaces the old overlay here; Forge rejects a duplicate.
        GuiOverlayManager.insertAbove(other, new ResourceLocation(modId, id), overlay);
    }
}
