/*
 * Takes over the arcane anvil's result computation whenever either input slot holds a socketable
 * item or a gem. It puts a single socketed copy of the item in the result slot, or leaves the slot
 * empty. Inputs with neither kind fall through to the menu's own logic.
 */
package com.obdenix.riteofreturning.mixin;

import com.obdenix.riteofreturning.item.SwordSocketHelper;

import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ArcaneAnvilMenu.class, remap = false)
public abstract class ArcaneAnvilSocketMixin {

    @Inject(method = "m_6640_", at = @At("HEAD"), cancellable = true, remap = false)
    private void riteofreturning$createSocketResult(CallbackInfo ci) {
        // The casts work through ItemCombinerMenuAccessor, which exposes the menu's input and
        // result containers.
        ItemCombinerMenuAccessor accessor = (ItemCombinerMenuAccessor) this;
        Container inputSlots = accessor.riteofreturning$getInputSlots();
        ResultContainer resultSlots = accessor.riteofreturning$getResultSlots();

        ItemStack left = inputSlots.m_8020_(0);
        ItemStack right = inputSlots.m_8020_(1);

        boolean hasRorSocketableInput = SwordSocketHelper.isSocketableItem(left)
            || SwordSocketHelper.isSocketableItem(right)
            || SwordSocketHelper.isGem(left)
            || SwordSocketHelper.isGem(right);

        if (!hasRorSocketableInput) {
            return;
        }

        // When both slots qualify, the left slot wins for the target and again for the gem.
        ItemStack target = SwordSocketHelper.isSocketableItem(left) ? left
            : SwordSocketHelper.isSocketableItem(right) ? right : ItemStack.f_41583_;

        ItemStack gem = SwordSocketHelper.isGem(left) ? left
            : SwordSocketHelper.isGem(right) ? right : ItemStack.f_41583_;

        // Here at least one side qualified, so cancelling also blocks the anvil's normal result.
        // For example, a socketable sword paired with an ordinary item produces nothing.
        if (target.m_41619_() || gem.m_41619_()) {
            resultSlots.m_6836_(0, ItemStack.f_41583_);
            ci.cancel();
            return;
        }

        // The result is a separate copy limited to one item, so socketGem changes it and not the
        // target in the input slot.
        ItemStack result = target.m_41777_();
        result.m_41764_(1);

        if (SwordSocketHelper.socketGem(result, gem)) {
            resultSlots.m_6836_(0, result);
        } else {
            // When socketGem reports failure, the slot is cleared so no stale result remains.
            resultSlots.m_6836_(0, ItemStack.f_41583_);
        }

        ci.cancel();
    }
}
