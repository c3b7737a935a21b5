// Stand-in for Minecraft's OcelotRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Ocelot;

public class OcelotRenderer extends MobRenderer<Ocelot, EntityModel<Ocelot>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/cat/ocelot.png");

    public OcelotRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("ocelot"), "main"))), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(Ocelot entity) {
        return TEXTURE;
    }
}
