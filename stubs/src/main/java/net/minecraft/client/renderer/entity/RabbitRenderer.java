// Stand-in for Minecraft's RabbitRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Rabbit;

/**
 * Always uses the brown texture, whereas Minecraft's rabbit renderer picks it by the rabbit's
 * variant.
 */
public class RabbitRenderer extends MobRenderer<Rabbit, EntityModel<Rabbit>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/rabbit/brown.png");

    public RabbitRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("rabbit"), "main"))), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Rabbit entity) {
        return TEXTURE;
    }
}
