// Stand-in for Minecraft's BatRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ambient.Bat;

public class BatRenderer extends MobRenderer<Bat, EntityModel<Bat>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/bat.png");

    public BatRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("bat"), "main"))), 0.25F);
    }

    @Override
    public ResourceLocation m_5478_(Bat entity) {
        return TEXTURE;
    }
}
