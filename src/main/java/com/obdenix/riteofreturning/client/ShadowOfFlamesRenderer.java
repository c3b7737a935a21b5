package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.EndermanRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.EnderMan;

/**
 * Enderman renderer with the shadow of flames texture and a 0.8 ground shadow radius.
 */
public class ShadowOfFlamesRenderer extends EndermanRenderer {
    /**
     * One texture for every instance; the parent's held-block and eyes layers are left as they
     * are.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("riteofreturning", "textures/entity/shadow_of_flames.png");

    /**
     * The radius must be set after the parent constructor, which sets its own value first.
     */
    public ShadowOfFlamesRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // shadow radius
        this.f_114477_ = 0.8f;
    }

    @Override
    public ResourceLocation m_5478_(EnderMan entity) { return TEXTURE; }
}
