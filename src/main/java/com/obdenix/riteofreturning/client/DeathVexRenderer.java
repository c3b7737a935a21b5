/*
 * Draws the death vex with the stock VexModel and its layer (ModelLayers.f_171209_), adds a
 * held-item layer, and points every instance at one mod texture. The raw MobRenderer type is why
 * m_5478_ takes a plain Entity.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.model.VexModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class DeathVexRenderer extends MobRenderer {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("riteofreturning", "textures/entity/death_vex.png");

    public DeathVexRenderer(EntityRendererProvider.Context context) {
        // 0.35F is the shadow radius. The model comes from the stock vex layer rather than a layer
        // defined by this mod.
        super(context, new VexModel(context.m_174023_(ModelLayers.f_171209_)), 0.35F);
        // Added in the constructor so it is in place before the first render. It uses the item
        // renderer from the same context.
        this.m_115326_(new ItemInHandLayer(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(Entity entity) {
        return TEXTURE;
    }
}
