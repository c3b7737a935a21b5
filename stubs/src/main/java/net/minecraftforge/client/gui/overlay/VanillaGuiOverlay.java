// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD parts the mod places itself by.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    PLAYER_HEALTH("player_health"),
    FOOD_LEVEL("food_level");

    private final ResourceLocation id;
    // the vanilla HUD art is not here, so the vanilla parts draw nothing
    private final IGuiOverlay overlay = (gui, graphics, partialTick, width, height) -> { };

    VanillaGuiOverlay(String id) {
        this.id = new ResourceLocation("minecraft", id);
    }

    public ResourceLocation id() {
        return id;
    }

    IGuiOverlay overlay() {
        return overlay;
    }
}
