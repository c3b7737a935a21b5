/*
 * Renders camels through CamelRenderer with a single shadow_camel texture in place of the
 * inherited lookup.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.CamelRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.camel.Camel;

public class ShadowCamelRenderer extends CamelRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_camel.png");

    /**
     * CamelRenderer's constructor takes a model layer as well as the context, so
     * ModelLayers.f_244030_ is passed straight through unchanged.
     */
    public ShadowCamelRenderer(EntityRendererProvider.Context ctx) { super(ctx, ModelLayers.f_244030_); }

    @Override public ResourceLocation m_5478_(Camel entity) { return TEXTURE; }
}
