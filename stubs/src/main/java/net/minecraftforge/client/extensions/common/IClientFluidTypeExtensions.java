// Stand-in for Forge's IClientFluidTypeExtensions, written from the mod's calls.
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;

public interface IClientFluidTypeExtensions {
    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }

    default ResourceLocation getOverlayTexture() {
        return null;
    }

    /** ARGB tint; white leaves the texture as it is. */
    default int getTintColor() {
        return 0xFFFFFFFF;
    }
}
