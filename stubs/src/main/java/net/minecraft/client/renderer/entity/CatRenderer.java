// Stand-in for Minecraft's CatRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;

public class CatRenderer extends MobRenderer<Cat, EntityModel<Cat>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/cat/tabby.png");

    public CatRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("cat"), "main"))), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(Cat entity) {
        // Always tabby, where the game uses the cat's variant texture and also adds a collar
        // layer.
        return TEXTURE;
    }
}
