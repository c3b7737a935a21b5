/*
 * Reuses MushroomCowRenderer with one shadow_mooshroom texture replacing the inherited lookup.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MushroomCowRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.MushroomCow;

public class ShadowMooshroomRenderer extends MushroomCowRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_mooshroom.png");

    public ShadowMooshroomRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * The override ignores the entity, so every mooshroom this renderer draws, whatever its state,
     * gets the same texture.
     */
    @Override public ResourceLocation m_5478_(MushroomCow entity) { return TEXTURE; }
}
