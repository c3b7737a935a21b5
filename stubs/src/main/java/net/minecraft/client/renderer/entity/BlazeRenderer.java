// Stand-in for Minecraft's BlazeRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Blaze;

/**
 * Block light is not forced to full brightness here, unlike the game's blaze renderer.
 */
public class BlazeRenderer extends MobRenderer<Blaze, EntityModel<Blaze>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/blaze.png");

    public BlazeRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("blaze"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Blaze entity) {
        return TEXTURE;
    }
}
