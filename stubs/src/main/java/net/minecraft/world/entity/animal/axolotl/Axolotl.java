// Stand-in for Minecraft's Axolotl, written from the mod's calls.
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Axolotl extends net.minecraft.world.entity.animal.Animal {
    public Axolotl(EntityType<? extends Axolotl> type, Level level) {
        super(type, level);
    }
}
