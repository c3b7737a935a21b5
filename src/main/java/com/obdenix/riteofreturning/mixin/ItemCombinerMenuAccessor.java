/*
 * Exposes ItemCombinerMenu's input container and result container as interface getters.
 * ArcaneAnvilSocketMixin casts the menu to this interface to read and write those slots.
 */
package com.obdenix.riteofreturning.mixin;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ResultContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ItemCombinerMenu.class, remap = false)
public interface ItemCombinerMenuAccessor {
    @Accessor(value = "f_39769_", remap = false)
    Container riteofreturning$getInputSlots();

    @Accessor(value = "f_39768_", remap = false)
    ResultContainer riteofreturning$getResultSlots();
}
