// Stand-in for Minecraft's SheepModel: the baked layer drawn as it is.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class SheepModel<T extends net.minecraft.world.entity.animal.Sheep> extends RootModel<T> {
    public SheepModel(ModelPart root) {
        super(root);
    }
}
