/*
 * Renders sheep through MobRenderer with a SheepModel and the mod's soul fire sheep texture.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.model.SheepModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Sheep;

public class SoulFireSheepRenderer extends MobRenderer<Sheep, SheepModel<Sheep>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_sheep.png");

    public SoulFireSheepRenderer(EntityRendererProvider.Context context) {
        // Builds the SheepModel from layer ModelLayers.f_171177_, fetched through the context;
        // 0.7F is the shadow radius passed to MobRenderer.
        super(context, new SheepModel(context.m_174023_(ModelLayers.f_171177_)), 0.7F);
    }

    /**
     * Returns the one shared TEXTURE for every sheep.
     */
    @Override
    public ResourceLocation m_5478_(Sheep pEntity) {
        return TEXTURE;
    }
}
