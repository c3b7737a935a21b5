/*
 * Renders every wyvern variant with the code-built model, choosing a texture path from the
 * variant's id and a size per variant.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obdenix.riteofreturning.entity.BaseWyvernEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WyvernRenderer<T extends BaseWyvernEntity> extends MobRenderer<T, EntityModel<T>> {
    public WyvernRenderer(EntityRendererProvider.Context context) {
        super(context, new WyvernPhantomLikeModel<>(), 0.75F);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        // A new location is built on each call; a variant whose id() is x maps to
        // textures/entity/wyvern_x.png.
        return new ResourceLocation("riteofreturning",
                "textures/entity/wyvern_" + entity.getVariant().id() + ".png");
    }

    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTickTime) {
        // The switch has no default, so any new variant constant needs its own case here before
        // this compiles.
        float scale = switch (entity.getVariant()) {
            case ANCIENT -> 2.15F;
            case SOULFIRE -> 1.45F;
            case SHADOW -> 1.35F;
            case CRYSTAL -> 1.4F;
        };
        // The upward shift comes after the scale, so it is scaled too: ANCIENT ends up 0.8 * 2.15
        // = 1.72 higher.
        poseStack.m_85841_(scale, scale, scale);
        // Raise the model slightly above the ground.
        poseStack.m_252880_(0.0F, 0.8F, 0.0F);
    }

}
