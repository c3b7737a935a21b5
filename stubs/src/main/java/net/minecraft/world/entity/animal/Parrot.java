// Stand-in for Minecraft's Parrot, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * No behaviour of its own here; Minecraft's parrot flies and can be tamed.
 */
public class Parrot extends net.minecraft.world.entity.TamableAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }
}
