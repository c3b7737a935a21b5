/*
 * Keeps everything AxolotlRenderer does except the texture lookup, which yields one shadow_axolotl
 * resource.
 */
package com.obdenix.riteofreturning.client;

import net.minecraft.client.renderer.entity.AxolotlRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.axolotl.Axolotl;

public class ShadowAxolotlRenderer extends AxolotlRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_axolotl.png");

    public ShadowAxolotlRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Ignores the entity, so every axolotl this renderer draws gets the same texture whatever its
     * state.
     */
    @Override
    public ResourceLocation m_5478_(Axolotl entity) {
        return TEXTURE;
    }
}
