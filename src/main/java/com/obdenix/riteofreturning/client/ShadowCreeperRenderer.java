/*
 * Renders creepers through CreeperRenderer with a fixed shadow_creeper texture and a changed
 * f_114477_ value.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

/**
 * Creeper renderer with the shadow texture and a reduced ground shadow.
 */
public class ShadowCreeperRenderer extends CreeperRenderer {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("riteofreturning", "textures/entity/shadow_creeper.png");

    public ShadowCreeperRenderer(EntityRendererProvider.Context ctx) {
        // Java requires this call first; the 0.35 below is written afterwards, so it replaces any
        // f_114477_ value the CreeperRenderer constructor set.
        super(ctx);
        // shadow radius
        this.f_114477_ = 0.35f;
    }

    /**
     * Same texture for every creeper, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(Creeper entity) { return TEXTURE; }
}
