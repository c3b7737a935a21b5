/*
 * Draws chickens with the vanilla ChickenRenderer and changes only the texture, to the mod's soul
 * fire chicken image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;

public class SoulFireChickenRenderer extends ChickenRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_chicken.png");

    public SoulFireChickenRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every chicken, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Chicken pEntity) {
        return TEXTURE;
    }
}
