/*
 * Subclasses ChickenRenderer only to swap the texture for a single shadow_chicken resource.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;

public class ShadowChickenRenderer extends ChickenRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_chicken.png");

    public ShadowChickenRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Every chicken drawn by this renderer gets this one texture; the entity argument is not
     * consulted.
     */
    @Override public ResourceLocation m_5478_(Chicken entity) { return TEXTURE; }
}
