// Stand-in for Minecraft's SheepRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Sheep;

/**
 * No wool layer here, whereas Minecraft's sheep renderer adds one that draws the dyed fleece.
 */
public class SheepRenderer extends MobRenderer<Sheep, EntityModel<Sheep>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/sheep/sheep.png");

    public SheepRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("sheep"), "main"))), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(Sheep entity) {
        return TEXTURE;
    }
}
