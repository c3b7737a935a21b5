/*
 * Draws phantoms with the vanilla PhantomRenderer and changes only the texture, to the mod's soul
 * fire phantom image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PhantomRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Phantom;

public class SoulFirePhantomRenderer extends PhantomRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_phantom.png");

    public SoulFirePhantomRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every phantom, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Phantom pEntity) {
        return TEXTURE;
    }
}
