// Stand-in for Minecraft's BucketItem (Forge's supplier constructor), written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    public BucketItem(Supplier<? extends Fluid> fluid, Item.Properties properties) {
        // Fluid ignored; Minecraft's bucket places and scoops it.
        super(properties);
    }
}
