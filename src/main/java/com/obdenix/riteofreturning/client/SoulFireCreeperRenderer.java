/*
 * Draws creepers with the vanilla CreeperRenderer and changes only the texture, to the mod's soul
 * fire creeper image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

public class SoulFireCreeperRenderer extends CreeperRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_creeper.png");

    public SoulFireCreeperRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every creeper, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Creeper pEntity) {
        return TEXTURE;
    }
}
