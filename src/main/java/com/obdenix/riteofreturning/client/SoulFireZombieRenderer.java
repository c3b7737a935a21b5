/*
 * Draws zombies with the vanilla ZombieRenderer and changes only the texture, to the mod's soul
 * fire zombie image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class SoulFireZombieRenderer extends ZombieRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_zombie.png");

    public SoulFireZombieRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the one shared TEXTURE for every zombie, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Zombie pEntity) {
        return TEXTURE;
    }
}
