/*
 * Renders a vex-shaped mob through MobRenderer with a VexModel and the mod's shadow vex texture.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.VexModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class ShadowVexRenderer extends MobRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_vex.png");

    public ShadowVexRenderer(EntityRendererProvider.Context context) {
        // Builds the VexModel from layer ModelLayers.f_171209_, fetched through the context; 0.35F
        // is the shadow radius passed to MobRenderer.
        super(context, (EntityModel) new VexModel(context.m_174023_(ModelLayers.f_171209_)), 0.35F);
    }

    /**
     * Accepts any Entity and always returns the same shared texture.
     */
    public ResourceLocation m_5478_(Entity pEntity) {
        return TEXTURE;
    }
}
