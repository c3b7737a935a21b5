// Stand-in for Minecraft's WolfRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

/**
 * Always uses the wild texture with no collar layer; Minecraft switches textures for tame or angry
 * wolves.
 */
public class WolfRenderer extends MobRenderer<Wolf, EntityModel<Wolf>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/wolf/wolf.png");

    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("wolf"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Wolf entity) {
        return TEXTURE;
    }
}
