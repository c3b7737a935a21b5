// Stand-in for Minecraft's Slot, written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    // getContainerSlot
    public int m_150661_() {
        return slot;
    }

    // getItem
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    // hasItem
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    // set
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    // setByPlayer
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    // setChanged
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    // mayPlace
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    // mayPickup
    public boolean m_8010_(Player player) {
        return true;
    }

    // isActive
    public boolean m_6659_() {
        return true;
    }

    // getMaxStackSize
    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    // getMaxStackSize for a stack
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    // remove
    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    // onTake
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    // tryRemove: takes up to count when the player may pick it up
    public Optional<ItemStack> m_150641_(int count, int max, Player player) {
        // Minecraft also refuses a partial take when the player may not modify the slot.
        if (!m_8010_(player) || !m_6657_()) {
            return Optional.empty();
        }
        ItemStack taken = m_6201_(Math.min(count, max));
        if (m_7993_().m_41619_()) {
            m_5852_(ItemStack.f_41583_);
        }
        return taken.m_41619_() ? Optional.empty() : Optional.of(taken);
    }

    // safeTake
    public ItemStack m_150647_(int count, int max, Player player) {
        Optional<ItemStack> taken = m_150641_(count, max, player);
        taken.ifPresent(stack -> m_142406_(player, stack));
        return taken.orElse(ItemStack.f_41583_);
    }

    // safeInsert: puts what fits and returns the rest
    public ItemStack m_150656_(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) {
            return stack;
        }
        ItemStack here = m_7993_();
        int move = Math.min(Math.min(amount, stack.m_41613_()), m_5866_(stack) - here.m_41613_());
        if (move <= 0) {
            return stack;
        }
        if (here.m_41619_()) {
            m_5852_(stack.m_41620_(move));
        } else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(move);
            here.m_41769_(move);
            m_5852_(here);
        }
        return stack;
    }

}
