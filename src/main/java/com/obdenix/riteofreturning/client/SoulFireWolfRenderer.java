/*
 * Draws wolves with the vanilla WolfRenderer and changes only the texture, to the mod's soul fire
 * wolf image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

public class SoulFireWolfRenderer extends WolfRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_wolf.png");

    public SoulFireWolfRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every wolf, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Wolf pEntity) {
        return TEXTURE;
    }
}
