// Stand-in for Curios' SlotContext, written from the mod's calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

// Which curio slot (slot type id and index) of which entity a stack sits in.
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
