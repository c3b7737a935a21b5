// Stand-in for Minecraft's BakedModel, written from the mod's calls.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    TextureAtlasSprite m_6160_();

    /** A full cube with one untinted quad on each side, all showing one sprite. */
    static BakedModel cube(TextureAtlasSprite sprite) {
        return new BakedModel() {
            @Override
            public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
                List<BakedQuad> quads = new ArrayList<>();
                if (side != null) {
                    quads.add(new BakedQuad(-1, side, sprite, true));
                }
                return quads;
            }

            @Override
            public TextureAtlasSprite m_6160_() {
                return sprite;
            }
        };
    }
}
