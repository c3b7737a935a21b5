// Stand-in for Minecraft's ChickenRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;

public class ChickenRenderer extends MobRenderer<Chicken, EntityModel<Chicken>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/chicken.png");

    /**
     * There is no wing-flap bob override here, unlike the game's chicken renderer.
     */
    public ChickenRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("chicken"), "main"))), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Chicken entity) {
        return TEXTURE;
    }
}
