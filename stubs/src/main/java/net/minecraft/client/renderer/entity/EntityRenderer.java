// Stand-in for Minecraft's EntityRenderer, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // This checks only the frustum, while Minecraft first checks view distance.
        return frustum.isVisible(entity.m_20191_());
    }

    /** Draws the entity; the base draws only the name tag, which has no art here. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    public abstract ResourceLocation m_5478_(T entity);
}
