/*
 * Draws phantom-shaped mobs with the vanilla PhantomRenderer and changes only the texture, to the
 * mod's soulfire phoenix image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PhantomRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Phantom;

public class SoulfirePhoenixRenderer extends PhantomRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soulfire_phoenix.png");

    public SoulfirePhoenixRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    /**
     * Returns the one shared TEXTURE for every phantom this renderer draws.
     */
    @Override
    public ResourceLocation m_5478_(Phantom pEntity) {
        return TEXTURE;
    }
}
