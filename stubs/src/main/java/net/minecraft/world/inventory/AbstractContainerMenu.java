// Stand-in for Minecraft's AbstractContainerMenu, written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    // getType
    public MenuType<?> m_6772_() {
        return menuType;
    }

    // addSlot
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    // addDataSlots
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    // The data blocks registered through addDataSlots (for the host's sync).
    public List<ContainerData> dataSlots() {
        return dataSlots;
    }

    // getSlot
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    // broadcastChanges: menus here are read in place, nothing is sent
    public void m_38946_() {
    }

    // clickMenuButton
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    // stillValid
    public abstract boolean m_6875_(Player player);

    // quickMoveStack
    public abstract ItemStack m_7648_(Player player, int index);

    // removed: the carried stack goes back to the player
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            // The stack is dropped into the world; Minecraft instead places it back into the
            // inventory while the player is alive and connected.
            player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    // slotsChanged
    public void m_6199_(net.minecraft.world.Container container) {
        m_38946_();
    }

    // getCarried
    public ItemStack m_142621_() {
        return carried;
    }

    // setCarried
    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    // clicked: pickup/place with the carried stack, shift-move, throw
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= f_38839_.size()) {
                return;
            }
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        if (type == ClickType.THROW) {
            if (slotId >= 0 && slotId < f_38839_.size() && carried.m_41619_()) {
                Slot slot = f_38839_.get(slotId);
                ItemStack dropped = slot.m_150647_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player);
                player.m_36176_(dropped, true);
            }
            return;
        }
        if (type != ClickType.PICKUP) {
            return;
        }
        if (slotId == -999) {
            if (!carried.m_41619_()) {
                player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                if (button == 0) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack here = slot.m_7993_();
        if (here.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                carried = slot.m_150647_(count, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(here, carried)) {
                    carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_5852_(carried);
                    carried = here;
                }
            } else if (ItemStack.m_150942_(here, carried)) {
                ItemStack taken = slot.m_150647_(here.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                carried.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }

    // moveItemStackTo: merges into matching stacks first, then fills empty slots
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            int i = reverse ? end - 1 : start;
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = slot.m_5866_(here);
                    int total = here.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        here.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (here.m_41613_() < max) {
                        stack.m_41774_(max - here.m_41613_());
                        here.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.m_5866_(stack);
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
