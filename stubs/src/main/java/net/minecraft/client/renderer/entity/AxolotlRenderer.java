// Stand-in for Minecraft's AxolotlRenderer: the vanilla mob drawn from its baked layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.RootModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.axolotl.Axolotl;

public class AxolotlRenderer extends MobRenderer<Axolotl, EntityModel<Axolotl>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/axolotl/axolotl_lucy.png");

    public AxolotlRenderer(EntityRendererProvider.Context context) {
        super(context, new RootModel<>(context.m_174023_(new ModelLayerLocation(new ResourceLocation("axolotl"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Axolotl entity) {
        // Always the lucy texture, where the game picks it from the axolotl's variant.
        return TEXTURE;
    }
}
