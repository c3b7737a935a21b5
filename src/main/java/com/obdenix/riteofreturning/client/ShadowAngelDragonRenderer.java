package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PhantomRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Phantom;

/**
 * Shadow Angel Dragon renderer.
 *
 * Uses the vanilla Phantom model and swaps in the shadow texture.
 */
public class ShadowAngelDragonRenderer extends PhantomRenderer {

    /**
     * Built once and shared by every instance, since each entity returns the same texture.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("riteofreturning", "textures/entity/shadow_angel_dragon.png");

    public ShadowAngelDragonRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Returns the same texture for every phantom, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Phantom entity) {
        return TEXTURE;
    }
}
