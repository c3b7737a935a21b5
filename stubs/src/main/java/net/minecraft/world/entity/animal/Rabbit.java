// Stand-in for Minecraft's Rabbit, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * No hopping or carrot eating here, unlike Minecraft's rabbit.
 */
public class Rabbit extends Animal {
    public Rabbit(EntityType<? extends Rabbit> type, Level level) {
        super(type, level);
    }
}
