// Stand-in for Minecraft's GameRenderer, written from the mod's calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    /** Draws the first-person hands. */
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public Camera m_109153_() {
        return mainCamera;
    }
}
