// Stand-in for Minecraft's ParrotRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Parrot;

/**
 * Always uses the red-blue texture, whereas Minecraft's parrot renderer picks the texture by the
 * parrot's variant.
 */
public class ParrotRenderer extends MobRenderer<Parrot, EntityModel<Parrot>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/parrot/parrot_red_blue.png");

    public ParrotRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("parrot"), "main"))), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Parrot entity) {
        return TEXTURE;
    }
}
