/*
 * Keeps OcelotRenderer's behaviour but always supplies one fixed shadow_ocelot texture.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.OcelotRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Ocelot;

public class ShadowOcelotRenderer extends OcelotRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_ocelot.png");

    public ShadowOcelotRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * The ocelot argument goes unread, so all ocelots drawn here share TEXTURE.
     */
    @Override public ResourceLocation m_5478_(Ocelot entity) { return TEXTURE; }
}
