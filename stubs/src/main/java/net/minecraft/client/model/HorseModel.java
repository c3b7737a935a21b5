// Stand-in for Minecraft's HorseModel: the baked layer drawn as it is.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HorseModel<T extends net.minecraft.world.entity.animal.horse.AbstractHorse> extends RootModel<T> {
    public HorseModel(ModelPart root) {
        super(root);
    }
}
