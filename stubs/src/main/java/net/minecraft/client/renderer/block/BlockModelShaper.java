// Stand-in for Minecraft's BlockModelShaper: one plain cube model per block state.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final Map<BlockState, BakedModel> models = new HashMap<>();

    public BakedModel m_110893_(BlockState state) {
        // This is always a missing-sprite cube, not the state's baked model as in the game.
        return models.computeIfAbsent(state, s -> BakedModel.cube(TextureAtlasSprite.missing()));
    }

    public TextureAtlasSprite m_110882_(BlockState state) {
        return m_110893_(state).m_6160_();
    }
}
