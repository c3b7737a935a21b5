// Stand-in for Minecraft's BakedQuad, written from the mod's calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    protected final int tintIndex;
    protected final Direction direction;
    protected final TextureAtlasSprite sprite;
    private final boolean shade;

    /**
     * Holds no vertex data, unlike the game's quad, whose constructor also takes the packed vertex
     * array.
     */
    public BakedQuad(int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }

    public TextureAtlasSprite m_173410_() {
        return sprite;
    }

    public boolean m_111304_() {
        return tintIndex != -1;
    }

    public int m_111305_() {
        return tintIndex;
    }
}
