/*
 * Renders SpiderPalPoisonProjectileEntity with the base EntityRenderer and supplies only a texture
 * location.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.entity.SpiderPalPoisonProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SpiderPalPoisonProjectileRenderer extends EntityRenderer<SpiderPalPoisonProjectileEntity> {
    /**
     * Points at the vanilla textures/misc/unknown_pack.png and is built once, not on every call as
     * in ShadowSymbioteRenderer.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/misc/unknown_pack.png");

    public SpiderPalPoisonProjectileRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    /**
     * Returns the shared TEXTURE for every projectile.
     */
    @Override
    public ResourceLocation m_5478_(SpiderPalPoisonProjectileEntity pEntity) {
        return TEXTURE;
    }
}
