// Stand-in for Minecraft's BlockRenderDispatcher, written from the mod's calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper = new BlockModelShaper();

    public BlockModelShaper m_110907_() {
        return blockModelShaper;
    }

    public BakedModel m_110910_(BlockState state) {
        return blockModelShaper.m_110893_(state);
    }

    /** Draws one block at the pose's origin: a no-op here, no block art is loaded. */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
    }
}
