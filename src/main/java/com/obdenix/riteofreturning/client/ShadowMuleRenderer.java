/*
 * Renders ShadowMuleEntity with a HorseModel under MobRenderer and one fixed shadow_mule texture
 * for all instances.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.entity.ShadowMuleEntity;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ShadowMuleRenderer extends MobRenderer<ShadowMuleEntity, HorseModel<ShadowMuleEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_mule.png");

    public ShadowMuleRenderer(EntityRendererProvider.Context ctx) {
        // The model comes from ctx.m_174023_(ModelLayers.f_171186_) and 0.75f is MobRenderer's
        // shadow radius; the horse and donkey renderers repeat these exact arguments, so the three
        // stay alike only if edited together.
        super(ctx, new HorseModel<>(ctx.m_174023_(ModelLayers.f_171186_)), 0.75f);
    }

    @Override public ResourceLocation m_5478_(ShadowMuleEntity entity) { return TEXTURE; }
}
