/*
 * Keeps SheepRenderer's drawing and substitutes one fixed shadow_sheep texture.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SheepRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Sheep;

public class ShadowSheepRenderer extends SheepRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_sheep.png");

    public ShadowSheepRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * The sheep argument is never read, so every sheep drawn here shares TEXTURE.
     */
    @Override public ResourceLocation m_5478_(Sheep entity) { return TEXTURE; }
}
