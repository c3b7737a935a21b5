// Stand-in for Minecraft's SpiderModel: the baked layer drawn as it is.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class SpiderModel<T extends net.minecraft.world.entity.Entity> extends RootModel<T> {
    public SpiderModel(ModelPart root) {
        super(root);
    }
}
