/*
 * Reuses BatRenderer unchanged except for the texture, which is one fixed shadow_bat resource.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.BatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ambient.Bat;

public class ShadowBatRenderer extends BatRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_bat.png");

    public ShadowBatRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * The argument is unused; every bat drawn by this renderer shares the one static TEXTURE.
     */
    @Override public ResourceLocation m_5478_(Bat entity) { return TEXTURE; }
}
