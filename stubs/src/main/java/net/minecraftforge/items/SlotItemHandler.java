// Stand-in for Forge's SlotItemHandler, written from the mod's calls.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// A menu slot backed by an item handler instead of a container.
public class SlotItemHandler extends Slot {
    private static final SimpleContainer EMPTY = new SimpleContainer(0);
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(EMPTY, index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        // Unmodifiable handlers are skipped here; Forge casts and so throws ClassCastException.
        if (itemHandler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(index, stack);
        }
        m_6654_();
    }

    @Override
    public void m_6654_() {
    }

    @Override
    public int m_6641_() {
        return itemHandler.getSlotLimit(index);
    }

    @Override
    public int m_5866_(ItemStack stack) {
        ItemStack probe = stack.m_41777_();
        probe.m_41764_(Math.max(1, stack.m_41741_()));
        ItemStack here = itemHandler.getStackInSlot(index);
        if (itemHandler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(index, ItemStack.f_41583_);
            ItemStack left = itemHandler.insertItem(index, probe, true);
            modifiable.setStackInSlot(index, here);
            return probe.m_41613_() - left.m_41613_();
        }
        // Forge simulates an insert here too and adds the slot's current count; this only takes
        // the smaller limit.
        return Math.min(m_6641_(), stack.m_41741_());
    }

    @Override
    public boolean m_8010_(Player player) {
        return !itemHandler.extractItem(index, 1, true).m_41619_();
    }

    @Override
    public ItemStack m_6201_(int amount) {
        return itemHandler.extractItem(index, amount, false);
    }
}
