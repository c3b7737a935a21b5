/*
 * Makes the wisp entity draw nothing: the render override is empty and f_114477_ is set to zero.
 * The texture method still returns a fixed vanilla texture because EntityRenderer needs an
 * override there, though the empty render never reads it.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obdenix.riteofreturning.entity.WispEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class WispRenderer extends EntityRenderer<WispEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/misc/unknown_pack.png");

    public WispRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(WispEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Renders nothing: the wisp stays active but invisible.
    }

    @Override
    public ResourceLocation m_5478_(WispEntity entity) {
        return TEXTURE;
    }

}
