// Stand-in for Minecraft's FrogRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.frog.Frog;

public class FrogRenderer extends MobRenderer<Frog, EntityModel<Frog>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/frog/temperate_frog.png");

    public FrogRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("frog"), "main"))), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Frog entity) {
        // Always the temperate texture, where the game uses the frog's variant.
        return TEXTURE;
    }
}
