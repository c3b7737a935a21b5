// Stand-in for Minecraft's ItemInHandRenderer: held items have no art here, so nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    /** Draws a held stack at the current pose: a no-op. */
    public void renderHeld(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }
}
