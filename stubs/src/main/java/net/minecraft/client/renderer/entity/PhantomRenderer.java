// Stand-in for Minecraft's PhantomRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Phantom;

/**
 * No glowing-eyes layer and no scaling, whereas Minecraft's phantom renderer scales the model by
 * phantom size.
 */
public class PhantomRenderer extends MobRenderer<Phantom, EntityModel<Phantom>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/phantom.png");

    public PhantomRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("phantom"), "main"))), 0.75F);
    }

    @Override
    public ResourceLocation m_5478_(Phantom entity) {
        return TEXTURE;
    }
}
