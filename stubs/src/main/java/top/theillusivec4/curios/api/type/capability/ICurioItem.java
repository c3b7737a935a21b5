// Stand-in for Curios' ICurioItem, written from the mod's calls.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

// Implemented by items that behave as curios; CuriosApi calls these hooks.
public interface ICurioItem {
    // Called every tick while the stack is equipped in a curio slot.
    default void curioTick(SlotContext slotContext, ItemStack stack) {
    }

    default boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    // Called when the stack leaves its slot; newStack is what replaces it.
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
    }
}
