// Stand-in for Minecraft's CreeperRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

public class CreeperRenderer extends MobRenderer<Creeper, EntityModel<Creeper>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/creeper/creeper.png");

    /**
     * There is no charged layer, swelling or white flash here, unlike the game's creeper renderer.
     */
    public CreeperRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("creeper"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Creeper entity) {
        return TEXTURE;
    }
}
