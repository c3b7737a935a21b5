/*
 * Renders ShadowHorseEntity as a MobRenderer over a HorseModel, giving every instance the single
 * shadow_horse texture.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.entity.ShadowHorseEntity;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ShadowHorseRenderer extends MobRenderer<ShadowHorseEntity, HorseModel<ShadowHorseEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_horse.png");

    public ShadowHorseRenderer(EntityRendererProvider.Context ctx) {
        // Uses the same model-layer lookup and 0.75f shadow radius as the donkey and mule
        // renderers, so only the entity type and texture tell the three apart.
        super(ctx, new HorseModel<>(ctx.m_174023_(ModelLayers.f_171186_)), 0.75f);
    }

    @Override public ResourceLocation m_5478_(ShadowHorseEntity entity) { return TEXTURE; }
}
