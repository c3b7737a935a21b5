/*
 * Offering menu for a return altar that shows only the altar container slots the selected ritual
 * uses, followed by the 36 player inventory slots. On the client the position and ritual id come
 * from the open buffer, and the container is the altar block entity at that position, or an empty
 * 19-slot SimpleContainer if none is found. Because altar slots are added first, menu indices
 * below visibleAltarSlots are offering slots and the rest are player slots; quick-move depends on
 * this split. The constructor calls the container's m_5856_ with the player, and m_6877_ passes
 * the player to m_5785_ after the superclass close.
 */
package com.obdenix.riteofreturning.menu;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RitualAltarOfferingMenu extends AbstractContainerMenu {
    /**
     * Container indices 0 to 18. Each ritual uses its own disjoint subset of them.
     */
    public static final int ALTAR_SLOT_COUNT = 19;

    private final Container altarContainer;
    private final BlockPos altarPos;
    private final RitualAltarRitual ritual;
    /**
     * Count of offering slots added for the current ritual, which is also the first
     * player-inventory index in the menu.
     */
    private int visibleAltarSlots;

    /**
     * Java requires this(...) to come first, so the decoded values travel together in a
     * MenuOpenData holder.
     */
    public RitualAltarOfferingMenu(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
        this(windowId, playerInventory, readMenuData(playerInventory, data));
    }

    private RitualAltarOfferingMenu(int windowId, Inventory playerInventory, MenuOpenData data) {
        this(windowId, playerInventory, data.container, data.pos, data.ritualId);
    }

    public RitualAltarOfferingMenu(int windowId, Inventory playerInventory, Container altarContainer, BlockPos altarPos, int ritualId) {
        super(ModMenus.RETURN_ALTAR_OFFERING.get(), windowId);

        this.altarContainer = altarContainer;
        this.altarPos = altarPos;
        this.ritual = RitualAltarRitual.byId(ritualId);

        altarContainer.m_5856_(playerInventory.f_35978_);

        addAltarSlots();
        addPlayerInventory(playerInventory);
    }

    /**
     * Reads the position before the ritual id; the buffer must carry them in that order.
     */
    private static MenuOpenData readMenuData(Inventory playerInventory, FriendlyByteBuf data) {
        BlockPos pos = data.m_130135_();
        int ritualId = data.m_130242_();
        return new MenuOpenData(pos, ritualId, getContainer(playerInventory, pos));
    }

    private static final class MenuOpenData {
        private final BlockPos pos;
        private final int ritualId;
        private final Container container;

        private MenuOpenData(BlockPos pos, int ritualId, Container container) {
            this.pos = pos;
            this.ritualId = ritualId;
            this.container = container;
        }
    }

    /**
     * With the fallback SimpleContainer every OfferingSlot rejects items, because placement needs
     * a ReturnAltarBlockEntity.
     */
    private static Container getContainer(Inventory playerInventory, BlockPos pos) {
        Level level = playerInventory.f_35978_.m_9236_();
        BlockEntity blockEntity = level.m_7702_(pos);

        if (blockEntity instanceof ReturnAltarBlockEntity altar) {
            return altar;
        }

        return new SimpleContainer(ALTAR_SLOT_COUNT);
    }

    /**
     * Scans a box of ±8 blocks horizontally and ±2 vertically around the altar and takes the
     * ritual of the nearest brazier. Example: braziers at distance 3 and 5 pick the one at 3. On
     * equal distance the first one found wins. With no brazier the result is the Rite of Returning
     * id.
     */
    public static int findSelectedRitualIdNear(Level level, BlockPos altarPos) {
        int radius = 8;
        double best = Double.MAX_VALUE;
        int result = RitualAltarRitual.RITE_OF_RETURNING.id();

        for (BlockPos pos : BlockPos.m_121940_(
                altarPos.m_7918_(-radius, -2, -radius),
                altarPos.m_7918_(radius, 2, radius)
        )) {
            BlockEntity be = level.m_7702_(pos);

            if (be instanceof RitualBrazierBlockEntity brazier) {
                double dist = pos.m_123331_(altarPos);

                if (dist < best) {
                    best = dist;
                    result = brazier.getSelectedRitual().id();
                }
            }
        }

        return result;
    }

    private void addAltarSlots() {
        visibleAltarSlots = 0;

        // Each case adds container indices with screen pixel positions. Spear and wisp add none,
        // so for them every menu slot is a player slot.
        switch (ritual) {
            case RITE_OF_RETURNING -> addOfferingSlot(0, 119, 73);
            case SEEKER_ORB -> {
                addOfferingSlot(1, 97, 73);
                addOfferingSlot(2, 141, 73);
            }
            case MORTAL_SEVERANCE -> addOfferingSlot(18, 119, 73);
            case PHOBETOR -> {
                addOfferingSlot(3, 61, 51);
                addOfferingSlot(4, 119, 51);
                addOfferingSlot(5, 177, 51);
                addOfferingSlot(6, 61, 93);
                addOfferingSlot(7, 119, 93);
                addOfferingSlot(8, 177, 93);
            }
            case SEVERED_SHADOWS -> {
                addOfferingSlot(9, 47, 41);
                addOfferingSlot(10, 83, 41);
                addOfferingSlot(11, 119, 41);
                addOfferingSlot(12, 155, 41);
                addOfferingSlot(13, 191, 41);
                addOfferingSlot(14, 65, 85);
                addOfferingSlot(15, 101, 85);
                addOfferingSlot(16, 137, 85);
                addOfferingSlot(17, 173, 85);
            }
            case RITUAL_OF_THE_SPEAR, WISP_BINDING -> {
                // These rituals use no altar offering slots.
            }
        }
    }

    /**
     * Slots are appended in call order, so the menu index of an offering slot is its position in
     * this sequence, not its container index.
     */
    private void addOfferingSlot(int slot, int x, int y) {
        m_38897_(new OfferingSlot(altarContainer, slot, x, y, ritual));
        visibleAltarSlots++;
    }

    /**
     * The three main rows use inventory indices 9 to 35 and the hotbar uses 0 to 8 at y 204.
     * Example: row 1, column 2 is index 20 at x 83, y 164.
     */
    private void addPlayerInventory(Inventory playerInventory) {
        int startX = 47;
        int startY = 146;

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(
                        playerInventory,
                        column + row * 9 + 9,
                        startX + column * 18,
                        startY + row * 18
                ));
            }
        }

        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(
                    playerInventory,
                    column,
                    startX + column * 18,
                    204
            ));
        }
    }

    public BlockPos getAltarPos() {
        return altarPos;
    }

    public Container getAltarContainer() {
        return altarContainer;
    }

    public RitualAltarRitual getRitual() {
        return ritual;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Both the container and the altar block must still accept the player.
        return altarContainer.m_6542_(player)
                && player.m_9236_().m_8055_(altarPos).m_60713_(ModBlocks.RETURN_ALTAR.get());
    }

    /**
     * From an offering slot, items move into the player range, searching from the end. From a
     * player slot, they go only to the first offering slot that accepts them. The return value is
     * a copy of the stack before moving, or empty if nothing moved.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot == null || !slot.m_6657_()) {
            return result;
        }

        ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();

        if (index < visibleAltarSlots) {
            if (!this.m_38903_(stack, visibleAltarSlots, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!moveItemStackToOfferingSlots(stack)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied source slot is set to empty; otherwise it is only marked changed.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return result;
    }

    /**
     * Only one target slot is tried. An item no visible slot accepts stays where it is.
     */
    private boolean moveItemStackToOfferingSlots(ItemStack stack) {
        int targetIndex = getVisibleIndexForPreferredSlot(stack);

        if (targetIndex < 0) {
            return false;
        }

        return this.m_38903_(stack, targetIndex, targetIndex + 1, false);
    }

    /**
     * Uses each slot's placement check, so conflicts and item rules from OfferingSlot decide the
     * target. Returns -1 when none accepts.
     */
    private int getVisibleIndexForPreferredSlot(ItemStack stack) {
        for (int i = 0; i < visibleAltarSlots; i++) {
            Slot slot = this.f_38839_.get(i);

            if (slot.m_5857_(stack)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        altarContainer.m_5785_(player);
    }

    /**
     * Accepts an item only if the container is a ReturnAltarBlockEntity, the altar reports no
     * conflicting offering for this slot, and the item matches what the menu's ritual expects at
     * this container index.
     */
    private static class OfferingSlot extends Slot {
        private final RitualAltarRitual ritual;

        public OfferingSlot(Container container, int slot, int x, int y, RitualAltarRitual ritual) {
            super(container, slot, x, y);
            this.ritual = ritual;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            if (!(this.f_40218_ instanceof ReturnAltarBlockEntity altar)) {
                return false;
            }

            // This is the container index, not the menu index, so the checks below match the
            // indices used in addAltarSlots.
            int slot = this.m_150661_();

            if (altar.hasConflictingOfferingForSlot(slot)) {
                return false;
            }

            // Each ritual accepts only its own indices. For example, under SEEKER_ORB a Seeker's
            // Heart fits only slot 1, and it would fail in slot 2.
            return switch (ritual) {
                case RITE_OF_RETURNING -> slot == 0 && stack.m_150930_(Items.f_42436_);
                case SEEKER_ORB -> (slot == 1 && stack.m_150930_(ModItems.SEEKERS_HEART.get()))
                        || (slot == 2 && stack.m_150930_(ModItems.SEEKER_SOUL.get()));
                case PHOBETOR -> switch (slot) {
                    case 3 -> stack.m_150930_(ModItems.SOUL_INGOT.get());
                    case 4 -> stack.m_150930_(ModItems.FLAME_SOUL.get());
                    case 5 -> stack.m_150930_(ModItems.TOTEM_OF_SOULS.get());
                    case 6 -> stack.m_150930_(ModItems.SEEKERS_HEART.get());
                    case 7 -> stack.m_150930_(ModItems.SEEKER_SOUL.get());
                    case 8 -> stack.m_150930_(ModItems.SEEKER_ORB.get());
                    default -> false;
                };
                case SEVERED_SHADOWS -> switch (slot) {
                    case 9 -> stack.m_150930_(ModItems.SOUL_INGOT.get());
                    case 10 -> stack.m_150930_(ModItems.SOULFIRE_WYVERN_SCALE.get());
                    case 11 -> stack.m_150930_(ModItems.SHADOW_WYVERN_SCALE.get());
                    case 12 -> stack.m_150930_(ModItems.CRYSTAL_WYVERN_SCALE.get());
                    case 13 -> stack.m_150930_(ModItems.DARK_WING_MEMBRANE.get());
                    case 14 -> stack.m_150930_(ModItems.BURNING_WING_MEMBRANE.get());
                    case 15 -> stack.m_150930_(ModItems.WYVERN_HEART_SHARD.get());
                    case 16 -> stack.m_150930_(ModItems.ANCIENT_WYVERN_SCALE.get());
                    case 17 -> stack.m_150930_(ModItems.HOLLOW_FANG.get());
                    default -> false;
                };
                case MORTAL_SEVERANCE -> slot == 18 && stack.m_150930_(ModItems.FLAME_SOUL.get());
                case RITUAL_OF_THE_SPEAR, WISP_BINDING -> false;
            };
        }

        /**
         * Slot 18, used only by Mortal Severance, holds up to 4 items to match its four Flame
         * Souls per altar. Every other slot holds 1.
         */
        @Override
        public int m_6641_() {
            return this.m_150661_() == 18 ? 4 : 1;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return this.m_150661_() == 18 ? 4 : 1;
        }
    }
}
