/*
 * Draws skeletons with the vanilla SkeletonRenderer and changes only the texture, to the mod's
 * soul fire skeleton image.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.AbstractSkeleton;

public class SoulFireSkeletonRenderer extends SkeletonRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_fire_skeleton.png");

    public SoulFireSkeletonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Takes any AbstractSkeleton and returns the same shared TEXTURE for each.
     */
    @Override
    public ResourceLocation m_5478_(AbstractSkeleton pEntity) {
        return TEXTURE;
    }
}
