/*
 * Subclasses ParrotRenderer only to replace the texture with a single shadow_parrot resource.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Parrot;

public class ShadowParrotRenderer extends ParrotRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_parrot.png");

    public ShadowParrotRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Returns TEXTURE for every parrot, whatever its state, without reading the argument.
     */
    @Override public ResourceLocation m_5478_(Parrot entity) { return TEXTURE; }
}
