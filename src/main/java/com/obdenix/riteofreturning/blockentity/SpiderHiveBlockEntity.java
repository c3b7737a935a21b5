/*
 * Runs a hive block that keeps up to three worker entities linked to its position, gives each
 * worker a task id and a one-item filter slot, and holds a fifteen-slot storage that allows up to
 * 250 items per slot. serverTick counts calls, counts down a defense alert, and every 40th call
 * has ensureWorkers reuse or respawn workers. alertDefenders records an attacker that
 * getDefenseTarget later resolves. The menu reads and writes task ids through dataAccess. Saving
 * writes storage in its own list format so per-slot counts can exceed normal stack sizes, and
 * loading still accepts the older compound format.
 */
package com.obdenix.riteofreturning.blockentity;

import com.obdenix.riteofreturning.entity.SkitterStalkerEntity;
import com.obdenix.riteofreturning.entity.SpiderHiveTask;
import com.obdenix.riteofreturning.menu.SpiderHiveMenu;
import com.obdenix.riteofreturning.registry.ModBlockEntities;
import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class SpiderHiveBlockEntity extends BlockEntity implements MenuProvider {
    public static final int WORKER_COUNT = 3;
    public static final int STORAGE_SLOTS = 15;
    public static final int STORAGE_STACK_LIMIT = 250;

    /**
     * A null entry means no worker has been recorded for that index yet, so findWorker returns
     * null and ensureWorkers spawns one.
     */
    private final UUID[] workerIds = new UUID[WORKER_COUNT];
    /**
     * Task ids are stored as raw ints so dataAccess can hand them to the menu directly; each
     * worker starts IDLE.
     */
    private final int[] taskIds = {
        SpiderHiveTask.IDLE.id(),
        SpiderHiveTask.IDLE.id(),
        SpiderHiveTask.IDLE.id()
    };
    /**
     * Each filter slot belongs to the worker with the same index and holds at most one item.
     */
    private final ItemStackHandler filters = new ItemStackHandler(WORKER_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };
    /**
     * The 250 limit is also applied by addToStorage, loadStorageItems and the older-format load
     * path.
     */
    private final ItemStackHandler storage = new ItemStackHandler(STORAGE_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public int getSlotLimit(int slot) {
            return STORAGE_STACK_LIMIT;
        }
    };

    /**
     * The target stays set only while defenseAlertTicks is above zero; serverTick clears it when
     * the count reaches zero.
     */
    private UUID defenseTargetId;
    private int defenseAlertTicks;
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Any index outside 0 to 2 reads as 0 instead of throwing.
            return index >= 0 && index < WORKER_COUNT ? taskIds[index] : 0;
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index >= 0 && index < WORKER_COUNT) {
                // Writes go through setTask, so an id that byId resolves to null is ignored.
                setTask(index, SpiderHiveTask.byId(value));
            }
        }

        @Override
        public int m_6499_() {
            return WORKER_COUNT;
        }
    };
    private int tickCounter;

    public SpiderHiveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPIDER_HIVE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SpiderHiveBlockEntity hive) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // tickCounter only grows here, and its only use is the every-40th-call check below.
        hive.tickCounter++;
        if (hive.defenseAlertTicks > 0) {
            hive.defenseAlertTicks--;
            // The target is cleared when the count first reaches zero, not on every later call.
            if (hive.defenseAlertTicks <= 0) {
                hive.defenseTargetId = null;
                hive.m_6596_();
            }
        }

        if (hive.tickCounter % 40 == 0) {
            hive.ensureWorkers(serverLevel);
        }
    }

    private void ensureWorkers(ServerLevel level) {
        for (int i = 0; i < WORKER_COUNT; i++) {
            SkitterStalkerEntity skitter = findWorker(level, i);
            // A worker that is found and passes m_6084_ is linked to this hive and index again
            // each pass before moving on.
            if (skitter != null && skitter.m_6084_()) {
                skitter.setHiveWorker(this.f_58858_, i);
                continue;
            }

            // Reaching this point means there is no recorded worker, the stored UUID no longer
            // resolves, the entity no longer claims this hive and index, or it failed m_6084_; a
            // new one is created and its UUID replaces the old entry.
            skitter = ModEntities.SKITTER_STALKER.get().m_20615_(level);
            if (skitter != null) {
                BlockPos spawn = findSpawnPos(level, i);
                // Adding 0.5 to x and z centres the worker on the chosen block.
                skitter.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
                skitter.setHiveWorker(this.f_58858_, i);
                level.m_7967_(skitter);
                workerIds[i] = skitter.m_20148_();
                m_6596_();
            }
        }
    }

    @Nullable
    private SkitterStalkerEntity findWorker(ServerLevel level, int index) {
        UUID id = workerIds[index];
        if (id == null) return null;

        Entity entity = level.m_8791_(id);
        // Checking isHiveWorkerFor with both position and index means an entity relinked to
        // another hive or slot is not counted as this worker.
        if (entity instanceof SkitterStalkerEntity skitter && skitter.isHiveWorkerFor(this.f_58858_, index)) {
            return skitter;
        }

        return null;
    }

    private BlockPos findSpawnPos(ServerLevel level, int index) {
        int[][] offsets = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1},
            {2, 0}, {-2, 0}, {0, 2}, {0, -2}
        };

        // Each worker starts at a different offset so they don't all spawn on the same spot
        for (int attempt = 0; attempt < offsets.length; attempt++) {
            // Starting the scan at index times 2 spreads the workers out: worker 0 tries offset
            // {1, 0} first, worker 1 tries {0, 1}, worker 2 tries {2, 0}, and each wraps through
            // all eight.
            int[] offset = offsets[(attempt + index * 2) % offsets.length];
            BlockPos candidate = this.f_58858_.m_7918_(offset[0], 0, offset[1]);
            BlockPos floor = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate);
            // A candidate is used only when the heightmap block passes m_60795_ and the block
            // under it passes m_60783_ for its upward face.
            if (level.m_8055_(floor).m_60795_()
                    && level.m_8055_(floor.m_7495_()).m_60783_(level, floor.m_7495_(), Direction.UP)) {
                return floor;
            }
        }

        // If all eight offsets fail, the worker spawns just above the hive.
        return this.f_58858_.m_7494_();
    }

    public SpiderHiveTask getTask(int index) {
        // Out-of-range indices fall back to IDLE.
        return index >= 0 && index < WORKER_COUNT ? SpiderHiveTask.byId(taskIds[index]) : SpiderHiveTask.IDLE;
    }

    public void setTask(int index, SpiderHiveTask task) {
        if (index < 0 || index >= WORKER_COUNT || task == null) return;
        taskIds[index] = task.id();
        m_6596_();
    }

    public void cycleTask(int index) {
        // Cycling uses SpiderHiveTask.next(), so the order of tasks is set by that enum.
        setTask(index, getTask(index).next());
    }

    public ItemStack getFilter(int index) {
        // Returns a copy, so changing the result does not change the filter slot.
        return index >= 0 && index < WORKER_COUNT ? filters.getStackInSlot(index).m_41777_() : ItemStack.f_41583_;
    }

    public ItemStackHandler getFilters() {
        return filters;
    }

    public ItemStackHandler getStorage() {
        return storage;
    }

    /**
     * Fills matching slots first, then empty ones, and returns what did not fit. For example, with
     * 240 of an item in slot 0 and 30 more added, 10 top up slot 0 and the other 20 go to the
     * first empty slot.
     */
    public ItemStack addToStorage(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;

        ItemStack remaining = stack.m_41777_();
        for (int slot = 0; slot < storage.getSlots() && !remaining.m_41619_(); slot++) {
            ItemStack existing = storage.getStackInSlot(slot);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, remaining)) continue;

            int room = STORAGE_STACK_LIMIT - existing.m_41613_();
            int moved = Math.min(room, remaining.m_41613_());
            if (moved <= 0) continue;

            // Slots are replaced with grown copies through setStackInSlot, so the handler's
            // onContentsChanged runs.
            ItemStack grown = existing.m_41777_();
            grown.m_41769_(moved);
            storage.setStackInSlot(slot, grown);
            remaining.m_41774_(moved);
        }

        for (int slot = 0; slot < storage.getSlots() && !remaining.m_41619_(); slot++) {
            ItemStack existing = storage.getStackInSlot(slot);
            if (!existing.m_41619_()) continue;

            ItemStack inserted = remaining.m_41777_();
            // A single empty slot takes at most 250, so a larger input spreads over several empty
            // slots.
            inserted.m_41764_(Math.min(STORAGE_STACK_LIMIT, remaining.m_41613_()));
            storage.setStackInSlot(slot, inserted);
            remaining.m_41774_(inserted.m_41613_());
        }

        // An empty result means everything was stored; the input stack is never changed because
        // the work is done on a copy.
        return remaining;
    }

    public void addToStorageOrDrop(Level level, ItemStack stack) {
        ItemStack remaining = addToStorage(stack);
        if (!remaining.m_41619_()) {
            // Anything that did not fit is dropped one block above the hive's position.
            Containers.m_18992_(level, this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 1.0, this.f_58858_.m_123343_() + 0.5, remaining);
        }
    }

    public void alertDefenders(LivingEntity attacker) {
        // Dead attackers and other skitter stalkers are ignored, so workers cannot be set on each
        // other.
        if (attacker == null || !attacker.m_6084_() || attacker instanceof SkitterStalkerEntity) return;
        defenseTargetId = attacker.m_20148_();
        // A fresh attack resets the alert to 600 serverTick calls, replacing any earlier target.
        defenseAlertTicks = 600;
        m_6596_();
    }

    @Nullable
    public LivingEntity getDefenseTarget(ServerLevel level) {
        if (defenseTargetId == null || defenseAlertTicks <= 0) return null;

        Entity entity = level.m_8791_(defenseTargetId);
        // The target must still resolve to a living entity that passes m_6084_, with m_20275_
        // measured from the hive's centre at no more than 4900.0.
        if (entity instanceof LivingEntity living && living.m_6084_() && living.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 4900.0) {
            return living;
        }

        // A target that fails those checks clears the alert at once instead of waiting for the
        // countdown.
        defenseTargetId = null;
        defenseAlertTicks = 0;
        m_6596_();
        return null;
    }

    public ContainerData getDataAccess() {
        return dataAccess;
    }

    /**
     * Each non-empty slot is dropped as a copy and then emptied.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < filters.getSlots(); i++) {
            ItemStack stack = filters.getStackInSlot(i);
            if (!stack.m_41619_()) {
                Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack.m_41777_());
                filters.setStackInSlot(i, ItemStack.f_41583_);
            }
        }

        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack stack = storage.getStackInSlot(i);
            if (!stack.m_41619_()) {
                Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack.m_41777_());
                storage.setStackInSlot(i, ItemStack.f_41583_);
            }
        }
    }

    // Counts above the vanilla stack size are stored separately from the single-item stack tag
    private ListTag saveStorageItems() {
        // Each entry keeps the slot index, the full count as StoredCount, and the item saved with
        // a count of 1. A slot with 200 items saves StoredCount 200 and an Item of count 1.
        ListTag items = new ListTag();
        for (int slot = 0; slot < storage.getSlots(); slot++) {
            ItemStack stack = storage.getStackInSlot(slot);
            if (stack.m_41619_()) continue;

            CompoundTag entry = new CompoundTag();
            entry.m_128405_("Slot", slot);
            entry.m_128405_("StoredCount", stack.m_41613_());
            ItemStack one = stack.m_41777_();
            one.m_41764_(1);
            entry.m_128365_("Item", one.m_41739_(new CompoundTag()));
            items.add(entry);
        }
        return items;
    }

    private void loadStorageItems(ListTag items) {
        // All slots are cleared first so slots missing from the list end up empty instead of
        // keeping old contents.
        for (int slot = 0; slot < storage.getSlots(); slot++) {
            storage.setStackInSlot(slot, ItemStack.f_41583_);
        }

        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot < 0 || slot >= storage.getSlots()) continue;

            ItemStack stack = ItemStack.m_41712_(entry.m_128469_("Item"));
            if (stack.m_41619_()) continue;

            // The stored count is clamped to between 1 and 250, so a missing or zero StoredCount
            // loads as 1 and 300 loads as 250.
            stack.m_41764_(Math.max(1, Math.min(STORAGE_STACK_LIMIT, entry.m_128451_("StoredCount"))));
            storage.setStackInSlot(slot, stack);
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Spider Hive");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        return new SpiderHiveMenu(windowId, inventory, this, f_58858_);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Filters", filters.serializeNBT());
        tag.m_128365_("Storage", saveStorageItems());
        // Defense data is written only while an alert is active, so an expired alert is not saved.
        if (defenseTargetId != null && defenseAlertTicks > 0) {
            tag.m_128362_("DefenseTarget", defenseTargetId);
            tag.m_128405_("DefenseAlertTicks", defenseAlertTicks);
        }
        // Every worker index is written with its task id; a UUID is added only when one has been
        // recorded.
        ListTag workers = new ListTag();
        for (int i = 0; i < WORKER_COUNT; i++) {
            CompoundTag worker = new CompoundTag();
            worker.m_128405_("Index", i);
            worker.m_128405_("Task", taskIds[i]);
            if (workerIds[i] != null) {
                worker.m_128362_("UUID", workerIds[i]);
            }
            workers.add(worker);
        }
        tag.m_128365_("Workers", workers);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Filters")) {
            filters.deserializeNBT(tag.m_128469_("Filters"));
        }
        // 9 = list tag, 10 = compound tag; a compound "Storage" is the older handler format
        if (tag.m_128425_("Storage", 9)) {
            loadStorageItems(tag.m_128437_("Storage", 10));
        } else if (tag.m_128441_("Storage")) {
            storage.deserializeNBT(tag.m_128469_("Storage"));
            for (int slot = 0; slot < storage.getSlots(); slot++) {
                ItemStack stack = storage.getStackInSlot(slot);
                // The older format could carry counts above 250, so those slots are cut down to
                // 250 on load.
                if (!stack.m_41619_() && stack.m_41613_() > STORAGE_STACK_LIMIT) {
                    ItemStack capped = stack.m_41777_();
                    capped.m_41764_(STORAGE_STACK_LIMIT);
                    storage.setStackInSlot(slot, capped);
                }
            }
        }
        defenseTargetId = tag.m_128403_("DefenseTarget") ? tag.m_128342_("DefenseTarget") : null;
        defenseAlertTicks = tag.m_128451_("DefenseAlertTicks");
        // Entries are placed by their own Index field, not by list position, and indices outside 0
        // to 2 are skipped.
        if (tag.m_128425_("Workers", 9)) {
            ListTag workers = tag.m_128437_("Workers", 10);
            for (int i = 0; i < workers.size(); i++) {
                CompoundTag worker = workers.m_128728_(i);
                int index = worker.m_128451_("Index");
                if (index >= 0 && index < WORKER_COUNT) {
                    taskIds[index] = worker.m_128451_("Task");
                    workerIds[index] = worker.m_128403_("UUID") ? worker.m_128342_("UUID") : null;
                }
            }
        }
    }
}
