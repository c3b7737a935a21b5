/*
 * Subclasses StriderRenderer only to return a single shadow_strider texture from the lookup.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.StriderRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Strider;

public class ShadowStriderRenderer extends StriderRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_strider.png");

    public ShadowStriderRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * Returns the same TEXTURE for every strider, whatever its state, ignoring the argument.
     */
    @Override public ResourceLocation m_5478_(Strider entity) { return TEXTURE; }
}
