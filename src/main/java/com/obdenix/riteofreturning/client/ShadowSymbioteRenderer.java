/*
 * Renders ShadowSymbioteEntity with the base EntityRenderer and adds only a texture lookup.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.entity.ShadowSymbioteEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ShadowSymbioteRenderer extends EntityRenderer<ShadowSymbioteEntity> {

    public ShadowSymbioteRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    /**
     * Builds a new location for the vanilla textures/misc/unknown_pack.png on every call, whatever
     * entity is passed in.
     */
    @Override
    public ResourceLocation m_5478_(ShadowSymbioteEntity pEntity) {
        return new ResourceLocation("minecraft", "textures/misc/unknown_pack.png");
    }
}
