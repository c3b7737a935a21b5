/*
 * Renders SoulSeekerEntity with the base EntityRenderer, a fixed texture location and a zeroed
 * f_114477_, and never culls it by the frustum.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.entity.SoulSeekerEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SoulSeekerRenderer extends EntityRenderer<SoulSeekerEntity> {

    public SoulSeekerRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
        // Overwrites the value that super left in this inherited field, so this line must come
        // after the super call.
        this.f_114477_ = 0.0F;
    }

    /**
     * Builds a new location for the vanilla textures/misc/unknown_pack.png on every call.
     */
    @Override
    public ResourceLocation m_5478_(SoulSeekerEntity pEntity) {
        return new ResourceLocation("minecraft", "textures/misc/unknown_pack.png");
    }

    /**
     * Ignores the frustum and the camera coordinates and returns true for every entity.
     */
    @Override
    public boolean m_5523_(SoulSeekerEntity pEntity, Frustum pCamera, double pCamX, double pCamY, double pCamZ) {
        return true;
    }
}
