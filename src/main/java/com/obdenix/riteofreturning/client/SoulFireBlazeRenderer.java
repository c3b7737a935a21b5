/*
 * Draws blazes with the vanilla BlazeRenderer and changes only the texture, to the mod's soul fire
 * blaze image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.BlazeRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Blaze;

public class SoulFireBlazeRenderer extends BlazeRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_blaze.png");

    public SoulFireBlazeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every blaze, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Blaze pEntity) {
        return TEXTURE;
    }
}
