// Stand-in for Minecraft's BlockRenderDispatcher, written from the mod's calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Vector3f;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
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

    /** Draws one block at the pose's origin: no block art is loaded, so the block's layer takes one vertex there. */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Vector3f at = poseStack.m_85850_().m_252922_().transformPosition(new Vector3f());
        buffer.m_6299_(ItemBlockRenderTypes.getRenderLayer(state.m_60734_())).m_5483_(at.x, at.y, at.z)
                .m_85969_(packedLight).m_86008_(packedOverlay).m_5752_();
    }
}
