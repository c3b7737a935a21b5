// Stand-in for Forge's IClientFluidTypeExtensions, written from the mod's calls.
package net.minecraftforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    /** The extensions a fluid type gave in initializeClient, asked once per type as Forge does. */
    static IClientFluidTypeExtensions of(FluidType type) {
        return Holder.BY_TYPE.computeIfAbsent(type, t -> {
            IClientFluidTypeExtensions[] given = {DEFAULT};
            t.initializeClient(extensions -> given[0] = extensions);
            return given[0];
        });
    }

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

    final class Holder {
        private static final Map<FluidType, IClientFluidTypeExtensions> BY_TYPE = new HashMap<>();

        private Holder() {
        }
    }
}
