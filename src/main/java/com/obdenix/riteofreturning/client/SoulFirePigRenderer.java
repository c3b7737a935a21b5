/*
 * Draws pigs with the vanilla PigRenderer and changes only the texture, to the mod's soul fire pig
 * image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

public class SoulFirePigRenderer extends PigRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_pig.png");

    public SoulFirePigRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every pig, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Pig pEntity) {
        return TEXTURE;
    }
}
