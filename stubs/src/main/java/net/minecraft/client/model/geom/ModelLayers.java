// Stand-in for Minecraft's ModelLayers: the vanilla layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Five layers only; the game declares one for each vanilla model.
 */
public class ModelLayers {
    public static final ModelLayerLocation f_171177_ = vanilla("sheep");
    public static final ModelLayerLocation f_171186_ = vanilla("horse");
    public static final ModelLayerLocation f_171209_ = vanilla("vex");
    public static final ModelLayerLocation f_171245_ = vanilla("spider");
    public static final ModelLayerLocation f_244030_ = vanilla("camel");

    private static ModelLayerLocation vanilla(String name) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", name), "main");
    }
}
