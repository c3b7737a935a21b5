/*
 * Reuses RabbitRenderer, swapping its texture lookup for one fixed shadow_rabbit resource.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RabbitRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Rabbit;

public class ShadowRabbitRenderer extends RabbitRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_rabbit.png");

    public ShadowRabbitRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Ignores the rabbit passed in, so every rabbit drawn here gets the same texture.
     */
    @Override public ResourceLocation m_5478_(Rabbit entity) { return TEXTURE; }
}
