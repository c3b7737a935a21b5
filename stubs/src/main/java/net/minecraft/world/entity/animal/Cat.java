// Stand-in for Minecraft's Cat, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * No behaviour of its own here; Minecraft's cat can be tamed and sits.
 */
public class Cat extends net.minecraft.world.entity.TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }
}
