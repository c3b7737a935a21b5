/*
 * Builds the spider hive screen: 15 storage slots in a 5×3 grid, three one-item filter slots, then
 * the player's main inventory and hotbar, giving menu indices 0–14, 15–17 and 18–53. Storage,
 * filters and the three-entry task data come from the hive block entity at the position. When
 * there is none, fresh stores of the same sizes keep the layout identical. Buttons 40–42 cycle the
 * matching task on the hive, and getTask reads task ids back from the data entries.
 */
package com.obdenix.riteofreturning.menu;

import com.obdenix.riteofreturning.blockentity.SpiderHiveBlockEntity;
import com.obdenix.riteofreturning.entity.SpiderHiveTask;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class SpiderHiveMenu extends AbstractContainerMenu {
    /**
     * Button id 40 + n cycles task n; e.g. id 41 cycles task 1.
     */
    public static final int BUTTON_CYCLE_BASE = 40;
    private static final int STORAGE_SLOT_COUNT = 15;
    private static final int FILTER_SLOT_COUNT = 3;
    private static final int FIRST_FILTER_SLOT = STORAGE_SLOT_COUNT;
    /**
     * Menu index 18, where the player's 27 main and 9 hotbar slots begin.
     */
    private static final int FIRST_PLAYER_SLOT = STORAGE_SLOT_COUNT + FILTER_SLOT_COUNT;

    private final SpiderHiveBlockEntity hive;
    private final BlockPos hivePos;
    private final ContainerData data;

    public SpiderHiveMenu(int windowId, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(windowId, playerInventory, buffer.m_130135_());
    }

    /**
     * The position is read from the buffer once and passed both to getHive and as the stored
     * position.
     */
    private SpiderHiveMenu(int windowId, Inventory playerInventory, BlockPos hivePos) {
        this(windowId, playerInventory, getHive(playerInventory, hivePos), hivePos);
    }

    public SpiderHiveMenu(int windowId, Inventory playerInventory, SpiderHiveBlockEntity hive, BlockPos hivePos) {
        super(ModMenus.SPIDER_HIVE.get(), windowId);
        this.hive = hive;
        this.hivePos = hivePos;
        // Three entries, one per task index 0–2.
        this.data = hive != null ? hive.getDataAccess() : new SimpleContainerData(3);

        ItemStackHandler filters = hive != null ? hive.getFilters() : new ItemStackHandler(FILTER_SLOT_COUNT);
        ItemStackHandler storage = hive != null ? hive.getStorage() : new ItemStackHandler(STORAGE_SLOT_COUNT);

        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < 3; ++col) {
                // Row-major fill; e.g. row 2, col 1 is storage slot 7 at (34, 73).
                int slot = col + row * 3;
                m_38897_(new HiveStorageSlot(storage, slot, 16 + col * 18, 37 + row * 18));
            }
        }

        m_38897_(new FilterSlot(filters, 0, 226, 39));
        m_38897_(new FilterSlot(filters, 1, 226, 69));
        m_38897_(new FilterSlot(filters, 2, 226, 99));

        addPlayerInventory(playerInventory, 52, 150);
        addPlayerHotbar(playerInventory, 52, 208);

        // Registered after all slots; getTask reads these entries by task index.
        m_38884_(this.data);
    }

    /**
     * Returns null when no hive block entity is at pos; the constructor then uses fresh stores and
     * the cycle buttons do nothing.
     */
    private static SpiderHiveBlockEntity getHive(Inventory inventory, BlockPos pos) {
        BlockEntity blockEntity = inventory.f_35978_.m_9236_().m_7702_(pos);
        return blockEntity instanceof SpiderHiveBlockEntity hive ? hive : null;
    }

    public SpiderHiveTask getTask(int index) {
        return SpiderHiveTask.byId(data.m_6413_(index));
    }

    public String getTaskName(int index) {
        return getTask(index).displayName();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        int index = id - BUTTON_CYCLE_BASE;
        // Handles only task indices 0–2, and only when a hive block entity backs the menu; other
        // ids fall to the superclass.
        if (index >= 0 && index < 3 && hive != null) {
            hive.cycleTask(index);
            return true;
        }
        return super.m_6366_(player, id);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires the block at hivePos to still be a spider hive and the m_20275_ value from the
        // player to the block centre to be at most 64.0.
        return player.m_9236_().m_8055_(hivePos).m_60713_(ModBlocks.SPIDER_HIVE.get())
                && player.m_20275_(hivePos.m_123341_() + 0.5, hivePos.m_123342_() + 0.5, hivePos.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return copy;
        }

        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();

        // Items leaving hive storage or filter slots go to the player range from 18 with the flag
        // true. Player items try storage 0–14 first, and the filters 15–17 only when that call
        // returns false.
        if (index < FIRST_PLAYER_SLOT) {
            if (!m_38903_(stack, FIRST_PLAYER_SLOT, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, FIRST_FILTER_SLOT, false) && !m_38903_(stack, FIRST_FILTER_SLOT, FIRST_PLAYER_SLOT, false)) {
            return ItemStack.f_41583_;
        }

        // An empty remainder clears the slot, otherwise m_6654_ is called; the copy from before
        // the move is what gets returned.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return copy;
    }

    private void addPlayerInventory(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory inventory, int x, int y) {
        for (int col = 0; col < 9; ++col) {
            m_38897_(new Slot(inventory, col, x + col * 18, y));
        }
    }

    /**
     * Each filter slot holds one item, whatever the stack.
     */
    private static class FilterSlot extends SlotItemHandler {
        public FilterSlot(ItemStackHandler handler, int index, int xPosition, int yPosition) {
            super(handler, index, xPosition, yPosition);
        }

        @Override
        public int m_6641_() {
            return 1;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return 1;
        }
    }

    /**
     * Each storage slot allows 250 items regardless of the item, above the 64 used elsewhere.
     */
    private static class HiveStorageSlot extends SlotItemHandler {
        public HiveStorageSlot(ItemStackHandler handler, int index, int xPosition, int yPosition) {
            super(handler, index, xPosition, yPosition);
        }

        @Override
        public int m_6641_() {
            return 250;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return 250;
        }
    }
}
