// Stand-in for Minecraft's StriderRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Strider;

/**
 * Always uses the warm texture and no saddle layer; Minecraft switches to a cold texture when
 * suffocating.
 */
public class StriderRenderer extends MobRenderer<Strider, EntityModel<Strider>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/strider/strider.png");

    public StriderRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("strider"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Strider entity) {
        return TEXTURE;
    }
}
