// Stand-in for Minecraft's EntityRenderDispatcher: finds each entity's renderer and draws it in place.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;
    private final PlayerRenderer playerRenderer;

    /** Makes a renderer for every registered provider, and the player renderer. */
    public EntityRenderDispatcher(EntityRendererProvider.Context context) {
        this.renderers = EntityRenderers.createEntityRenderers(context);
        this.playerRenderer = new PlayerRenderer(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof Player) {
            // Every player shares one renderer, while Minecraft picks by skin model, default or
            // slim.
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /**
     * Draws an entity seen from a camera position, if its renderer wants it drawn; false when
     * it has no renderer or was culled.
     */
    public <T extends Entity> boolean render(T entity, Vec3 camera, Frustum frustum, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null || !renderer.m_5523_(entity, frustum, camera.f_82479_, camera.f_82480_, camera.f_82481_)) {
            return false;
        }
        Vec3 pos = entity.m_20318_(partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(pos.f_82479_ - camera.f_82479_, pos.f_82480_ - camera.f_82480_, pos.f_82481_ - camera.f_82481_);
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
        return true;
    }
}
