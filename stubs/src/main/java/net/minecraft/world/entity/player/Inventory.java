// Stand-in for Minecraft's Inventory, written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Nothing here ticks the stacks the way vanilla's inventory tick does; the stub Player's aiStep
 * runs each stack's inventory tick instead.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    // getSelected
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    // add: merges into matching stacks, then free slots; true when some went in, the stack shrinks
    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    // add(slot, stack)
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (slot >= 0) {
            if (!f_35974_.get(slot).m_41619_()) {
                return false;
            }
            // Vanilla also gives the placed stack a pop time of five for its pickup animation,
            // which this stub skips.
            f_35974_.set(slot, stack.m_41777_());
            stack.m_41764_(0);
            return true;
        }
        int before = stack.m_41613_();
        // Vanilla add first tops up the selected hotbar slot and then the offhand before the other
        // slots, and puts damaged items straight into a free slot; this stub merges into main
        // slots in index order and never fills the offhand.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack here = f_35974_.get(i);
                if (pass == 0 && !here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                    int room = Math.min(here.m_41741_(), m_6893_()) - here.m_41613_();
                    int moved = Math.min(room, stack.m_41613_());
                    if (moved > 0) {
                        here.m_41769_(moved);
                        stack.m_41774_(moved);
                    }
                } else if (pass == 1 && here.m_41619_()) {
                    int moved = Math.min(stack.m_41741_(), stack.m_41613_());
                    ItemStack put = stack.m_41777_();
                    put.m_41764_(moved);
                    f_35974_.set(i, put);
                    stack.m_41774_(moved);
                }
            }
        }
        if (stack.m_41613_() != before) {
            m_6596_();
            return true;
        }
        return false;
    }

    // removeItem(stack): takes that exact stack out of whichever slot holds it
    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    m_6596_();
                    return;
                }
            }
        }
    }

    // contains(stack): any stack of the same item and tags
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack here : list) {
                if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) {
                return list;
            }
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack here : list) {
                if (!here.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        return list == null ? ItemStack.f_41583_ : list.get(at[0]);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        if (list == null || list.get(at[0]).m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = list.get(at[0]).m_41620_(amount);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        if (list == null) {
            return ItemStack.f_41583_;
        }
        ItemStack old = list.get(at[0]);
        list.set(at[0], ItemStack.f_41583_);
        return old;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        if (list != null) {
            list.set(at[0], stack);
            m_6596_();
        }
    }

    @Override
    public void m_6596_() {
        timesChanged++;
    }

    @Override
    public boolean m_6542_(Player player) {
        return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0;
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                list.set(i, ItemStack.f_41583_);
            }
        }
        m_6596_();
    }

    // replaceWith
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, other.m_8020_(i));
        }
        f_35977_ = other.f_35977_;
    }

    // dropAll
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    // save: slot bytes 0-35, 100-103 armour, 150 offhand
    public ListTag m_36026_(ListTag list) {
        saveList(list, f_35974_, 0);
        saveList(list, f_35975_, 100);
        saveList(list, f_35976_, 150);
        return list;
    }

    private static void saveList(ListTag out, NonNullList<ItemStack> list, int base) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).m_41619_()) {
                CompoundTag tag = new CompoundTag();
                tag.m_128344_("Slot", (byte) (base + i));
                list.get(i).m_41739_(tag);
                out.add(tag);
            }
        }
    }

    // load
    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (slot < f_35974_.size()) {
                f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + f_35975_.size()) {
                f_35975_.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + f_35976_.size()) {
                f_35976_.set(slot - 150, stack);
            }
        }
    }
}
