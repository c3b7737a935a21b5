/*
 * Draws cows with the vanilla CowRenderer and changes only the texture, to the mod's soul fire cow
 * image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;

public class SoulFireCowRenderer extends CowRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_cow.png");

    public SoulFireCowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every cow, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Cow pEntity) {
        return TEXTURE;
    }
}
