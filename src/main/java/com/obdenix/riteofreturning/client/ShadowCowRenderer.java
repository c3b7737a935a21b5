/*
 * Draws cows with CowRenderer's behaviour and one fixed shadow_cow texture.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;

public class ShadowCowRenderer extends CowRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_cow.png");

    public ShadowCowRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Every cow this renderer draws uses the static TEXTURE, regardless of the entity passed.
     */
    @Override public ResourceLocation m_5478_(Cow entity) { return TEXTURE; }
}
