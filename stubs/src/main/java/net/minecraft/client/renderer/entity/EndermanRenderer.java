// Stand-in for Minecraft's EndermanRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.EnderMan;

public class EndermanRenderer extends MobRenderer<EnderMan, EntityModel<EnderMan>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/enderman/enderman.png");

    /**
     * There are no eyes or carried-block layers here, unlike the game's enderman renderer.
     */
    public EndermanRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("enderman"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(EnderMan entity) {
        return TEXTURE;
    }
}
