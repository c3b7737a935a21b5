/*
 * Keeps CatRenderer's drawing but replaces the texture lookup with one fixed shadow_cat resource.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;

public class ShadowCatRenderer extends CatRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_cat.png");

    public ShadowCatRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Returns the same texture for any cat, since the argument is never read.
     */
    @Override public ResourceLocation m_5478_(Cat entity) { return TEXTURE; }
}
