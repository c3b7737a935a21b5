// Stand-in for Forge's GuiOverlayManager: the HUD overlays in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class GuiOverlayManager {
    private static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();

    static {
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            OVERLAYS.add(new NamedGuiOverlay(vanilla.id(), vanilla.overlay()));
        }
    }

    private GuiOverlayManager() {
    }

    public static List<NamedGuiOverlay> getOverlays() {
        return Collections.unmodifiableList(OVERLAYS);
    }

    public static NamedGuiOverlay findOverlay(ResourceLocation id) {
        for (NamedGuiOverlay overlay : OVERLAYS) {
            if (overlay.id().equals(id)) {
                return overlay;
            }
        }
        return null;
    }

    /** Inserts an overlay right after another (at the end when that one is unknown or null). */
    public static void insertAbove(ResourceLocation other, ResourceLocation id, IGuiOverlay overlay) {
        // a second registration (a host booted again) replaces the first
        OVERLAYS.remove(findOverlay(id));
        NamedGuiOverlay below = other == null ? null : findOverlay(other);
        int index = below == null ? OVERLAYS.size() : OVERLAYS.indexOf(below) + 1;
        OVERLAYS.add(index, new NamedGuiOverlay(id, overlay));
    }
}
