// Stand-in for Minecraft's ItemCombinerMenu, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ResultContainer f_39768_ = new ResultContainer();
    protected final Container f_39769_;

    protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory) {
        super(type, containerId);
        this.f_39769_ = new SimpleContainer(2) {
            @Override
            public void m_6596_() {
                ItemCombinerMenu.this.m_6199_(this);
            }
        };
        m_38897_(new Slot(f_39769_, 0, 27, 47));
        m_38897_(new Slot(f_39769_, 1, 76, 47));
        // The result slot keeps Slot's default pickup check, so it can be taken whatever the cost;
        // Minecraft's anvil requires a cost above zero and enough levels outside creative mode.
        m_38897_(new Slot(f_39768_, 0, 134, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                ItemCombinerMenu.this.m_142365_(player, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    // createResult
    public abstract void m_6640_();

    // onTake of the result: the inputs are used up
    protected void m_142365_(Player player, ItemStack stack) {
        f_39769_.m_7407_(0, 1);
        f_39769_.m_7407_(1, 1);
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        if (container == f_39769_) {
            m_6640_();
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true; Minecraft closes the menu once the block is gone or the player is more than
        // 8 blocks away.
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        for (int i = 0; i < f_39769_.m_6643_(); i++) {
            ItemStack left = f_39769_.m_8016_(i);
            if (!left.m_41619_()) {
                player.m_36176_(left, false);
            }
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index == 2) {
            if (!m_38903_(stack, 3, 39, true)) {
                return ItemStack.f_41583_;
            }
            slot.m_142406_(player, copy);
        } else if (index < 2) {
            if (!m_38903_(stack, 3, 39, false)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, 2, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }
}
