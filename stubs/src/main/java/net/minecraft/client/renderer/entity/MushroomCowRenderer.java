// Stand-in for Minecraft's MushroomCowRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.MushroomCow;

/**
 * Always uses the red mooshroom texture with no mushroom layer; Minecraft picks red or brown by
 * variant.
 */
public class MushroomCowRenderer extends MobRenderer<MushroomCow, EntityModel<MushroomCow>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/cow/red_mooshroom.png");

    public MushroomCowRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("mooshroom"), "main"))), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(MushroomCow entity) {
        return TEXTURE;
    }
}
