// Stand-in for Minecraft's CamelRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.camel.Camel;

public class CamelRenderer extends MobRenderer<Camel, EntityModel<Camel>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/camel/camel.png");

    public CamelRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) {
        super(context, new RootModel<>(context.m_174023_(layer)), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(Camel entity) {
        return TEXTURE;
    }
}
