// Stand-in for Minecraft's Frog, written from the mod's calls.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Frog extends net.minecraft.world.entity.animal.Animal {
    public Frog(EntityType<? extends Frog> type, Level level) {
        super(type, level);
    }
}
