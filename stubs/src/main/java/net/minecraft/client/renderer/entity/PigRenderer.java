// Stand-in for Minecraft's PigRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

/**
 * No saddle layer here, whereas Minecraft's pig renderer adds one that draws the saddle.
 */
public class PigRenderer extends MobRenderer<Pig, EntityModel<Pig>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/pig/pig.png");

    public PigRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("pig"), "main"))), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(Pig entity) {
        return TEXTURE;
    }
}
