/*
 * Draws tadpoles with the vanilla TadpoleRenderer and changes only the texture, to the mod's
 * shadow tadpole image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TadpoleRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.frog.Tadpole;

public class ShadowTadpoleRenderer extends TadpoleRenderer {
    /**
     * Created once and shared by every call, so each tadpole this renderer draws uses this one
     * texture.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_tadpole.png");

    public ShadowTadpoleRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Tadpole pEntity) {
        return TEXTURE;
    }
}
