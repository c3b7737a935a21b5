// Stand-in for Minecraft's VexModel: the baked layer drawn as it is.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Vex;

public class VexModel extends RootModel<Vex> {
    public VexModel(ModelPart root) {
        super(root);
    }
}
