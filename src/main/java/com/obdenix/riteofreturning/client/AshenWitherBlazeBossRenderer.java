/*
 * Draws AshenWitherBlazeBossEntity with AshenWitherBlazeBossModel and one fixed texture. The
 * constructor builds the model from the baked layer registered under LAYER_LOCATION. m_7392_ wraps
 * the normal mob rendering in a uniform 1.55 scale, and both texture lookups return the same
 * TEXTURE regardless of the entity.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obdenix.riteofreturning.entity.AshenWitherBlazeBossEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class AshenWitherBlazeBossRenderer
        extends MobRenderer<AshenWitherBlazeBossEntity, AshenWitherBlazeBossModel<AshenWitherBlazeBossEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("riteofreturning", "textures/entity/ashen_wither_blaze.png");

    public AshenWitherBlazeBossRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                new AshenWitherBlazeBossModel<>(context.m_174023_(AshenWitherBlazeBossModel.LAYER_LOCATION)),
                2.0F
        );
    }

    @Override
    public ResourceLocation m_5478_(AshenWitherBlazeBossEntity entity) {
        return TEXTURE;
    }

    @Override
    protected RenderType m_7225_(AshenWitherBlazeBossEntity entity,
                                       boolean visible,
                                       boolean visibleToPlayer,
                                       boolean glowing) {
        // The three visibility flags are ignored, so every entity of this type gets the same
        // render type built from TEXTURE, whatever its state.
        return RenderType.m_110458_(TEXTURE);
    }

    @Override
    public void m_7392_(AshenWitherBlazeBossEntity entity,
                       float entityYaw,
                       float partialTicks,
                       PoseStack poseStack,
                       MultiBufferSource buffer,
                       int packedLight) {
        // The push before scaling and the pop after super are paired. Without the pop, the 1.55
        // scale would stay on the pose stack for whatever is drawn after this entity.
        poseStack.m_85836_();
        poseStack.m_85841_(1.55F, 1.55F, 1.55F);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
