/*
 * Extends the bare EntityRenderer for ShadowEntity, setting f_114477_ to zero and having m_5523_
 * return true for any arguments.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.entity.ShadowEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for ShadowEntity: draws no model and casts no ground shadow.
 */
public class ShadowRenderer extends EntityRenderer<ShadowEntity> {

    public ShadowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Written after super(ctx), so the zero overrides any value the base constructor left in
        // f_114477_.
        this.f_114477_ = 0.0f;
    }

    @Override
    public ResourceLocation m_5478_(ShadowEntity entity) {
        // Points at a vanilla resource and builds a new ResourceLocation on each call, rather than
        // holding one in a static field as the other renderers here do.
        return new ResourceLocation("minecraft", "textures/misc/unknown_pack.png");
    }

    // Always render regardless of frustum.
    @Override
    public boolean m_5523_(ShadowEntity entity, Frustum frustum, double cx, double cy, double cz) {
        return true;
    }
}
