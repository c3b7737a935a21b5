// Stand-in for Minecraft's OverlayTexture, written from the mod's calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No white flash and no red hurt tint. */
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }
}
