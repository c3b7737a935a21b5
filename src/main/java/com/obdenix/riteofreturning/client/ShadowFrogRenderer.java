/*
 * Keeps FrogRenderer's drawing and swaps the texture for one fixed shadow_frog resource.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.FrogRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.frog.Frog;

public class ShadowFrogRenderer extends FrogRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_frog.png");

    public ShadowFrogRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Never reads the frog passed in, so every frog drawn here shares TEXTURE.
     */
    @Override public ResourceLocation m_5478_(Frog entity) { return TEXTURE; }
}
