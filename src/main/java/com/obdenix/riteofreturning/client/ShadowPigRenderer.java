/*
 * Draws pigs with PigRenderer's behaviour and one fixed shadow_pig texture.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

public class ShadowPigRenderer extends PigRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_pig.png");

    public ShadowPigRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Every pig this renderer draws uses the static TEXTURE, whatever entity is passed.
     */
    @Override public ResourceLocation m_5478_(Pig entity) { return TEXTURE; }
}
