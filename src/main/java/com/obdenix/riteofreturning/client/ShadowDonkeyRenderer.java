/*
 * Renders ShadowDonkeyEntity directly as a MobRenderer over a HorseModel, with one fixed
 * shadow_donkey texture.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.entity.ShadowDonkeyEntity;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ShadowDonkeyRenderer extends MobRenderer<ShadowDonkeyEntity, HorseModel<ShadowDonkeyEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_donkey.png");

    public ShadowDonkeyRenderer(EntityRendererProvider.Context ctx) {
        // Builds the HorseModel from ctx.m_174023_(ModelLayers.f_171186_), the same call the
        // shadow horse and mule renderers make, and passes 0.75f as MobRenderer's shadow radius.
        super(ctx, new HorseModel<>(ctx.m_174023_(ModelLayers.f_171186_)), 0.75f);
    }

    @Override public ResourceLocation m_5478_(ShadowDonkeyEntity entity) { return TEXTURE; }
}
