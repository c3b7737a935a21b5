/*
 * Backs a brazier with four item slots and a selected ritual id that its menu reads and writes
 * through dataAccess. Slot 0 serves several rituals, holding flame souls, wisp tears or spear
 * souls depending on the ritual, and slot 1 holds either the broadsword or soul flame rods. Each
 * ritual pairs a has-check with a consume method; the consume methods return early for a player
 * whose m_150110_().f_35937_ is set, and otherwise shrink or clear slots and call m_6596_. The
 * ritual id is passed through RitualAltarRitual.byId on every set and every load, so the stored
 * value is always what byId maps it to.
 */
package com.obdenix.riteofreturning.blockentity;

import com.obdenix.riteofreturning.item.SpearVariant;
import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlockEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RitualBrazierBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * SLOT_BROADSWORD also carries soul flame rods for the spear ritual, and SLOT_FLAME_SOUL
     * carries whichever item the chosen ritual needs.
     */
    public static final int SLOT_FLAME_SOUL = 0;
    public static final int SLOT_BROADSWORD = 1;
    public static final int SLOT_MORTAL_CRYSTAL_HEART = 2;
    public static final int SLOT_MORTAL_TOTEM = 3;
    public static final int SLOT_COUNT = 4;

    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /**
     * Kept as a raw int so it can travel through ContainerData; starts at the RITE_OF_RETURNING
     * id.
     */
    private int selectedRitual = RitualAltarRitual.RITE_OF_RETURNING.id();

    /**
     * Exposes a single value at index 0; other indices read as 0 and writes to them are ignored.
     * Writes go through setSelectedRitual so an id sent from the menu is normalised and the change
     * is marked.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return index == 0 ? selectedRitual : 0;
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                setSelectedRitual(value);
            }
        }

        @Override
        public int m_6499_() {
            return 1;
        }
    };

    public RitualBrazierBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RITUAL_BRAZIER.get(), pos, state);
    }

    public RitualAltarRitual getSelectedRitual() {
        return RitualAltarRitual.byId(selectedRitual);
    }

    /**
     * Round-trips the id through byId, so an id byId does not recognise is replaced by whatever
     * ritual it returns.
     */
    public void setSelectedRitual(int id) {
        this.selectedRitual = RitualAltarRitual.byId(id).id();
        m_6596_();
    }

    /**
     * Checks only the item, so a single flame soul is enough.
     */
    public boolean hasFlameSoul() {
        return m_8020_(SLOT_FLAME_SOUL).m_150930_(ModItems.FLAME_SOUL.get());
    }

    public ItemStack getFlameSoulStack() {
        return m_8020_(SLOT_FLAME_SOUL);
    }

    public boolean hasSoulfireBroadsword() {
        return m_8020_(SLOT_BROADSWORD).m_150930_(ModItems.SOULFIRE_BROADSWORD.get());
    }

    /**
     * Needs at least two flame souls in slot 0, a crystal heart in slot 2 and Items.f_42747_ in
     * slot 3. Example: one flame soul gives false even with the other two present.
     */
    public boolean hasMortalSeveranceBrazierOfferings() {
        return m_8020_(SLOT_FLAME_SOUL).m_150930_(ModItems.FLAME_SOUL.get())
                && m_8020_(SLOT_FLAME_SOUL).m_41613_() >= 2
                && m_8020_(SLOT_MORTAL_CRYSTAL_HEART).m_150930_(ModItems.CRYSTAL_HEART.get())
                && m_8020_(SLOT_MORTAL_TOTEM).m_150930_(Items.f_42747_);
    }

    /**
     * Shrinks slot 0 by two with m_41774_ and swaps in f_41583_ through m_6836_ when the stack
     * then reports m_41619_; slots 2 and 3 are cleared without rechecking their items.
     */
    public void consumeMortalSeveranceBrazierOfferings(Player player) {
        if (player.m_150110_().f_35937_) {
            return;
        }
        if (m_8020_(SLOT_FLAME_SOUL).m_150930_(ModItems.FLAME_SOUL.get())) {
            m_8020_(SLOT_FLAME_SOUL).m_41774_(2);
            if (m_8020_(SLOT_FLAME_SOUL).m_41619_()) {
                m_6836_(SLOT_FLAME_SOUL, ItemStack.f_41583_);
            }
        }
        m_6836_(SLOT_MORTAL_CRYSTAL_HEART, ItemStack.f_41583_);
        m_6836_(SLOT_MORTAL_TOTEM, ItemStack.f_41583_);
        m_6596_();
    }

    /**
     * Shares slot 0 with the flame soul; WispVariant.isWispTear decides what counts.
     */
    public boolean hasWispRitualOffering() {
        return WispVariant.isWispTear(m_8020_(SLOT_FLAME_SOUL));
    }

    public WispVariant getWispRitualVariant() {
        return WispVariant.fromTearStack(m_8020_(SLOT_FLAME_SOUL));
    }

    /**
     * Takes one tear only when slot 0 still passes isWispTear at consume time.
     */
    public void consumeWispRitualOffering(Player player) {
        if (player.m_150110_().f_35937_) {
            return;
        }
        if (WispVariant.isWispTear(m_8020_(SLOT_FLAME_SOUL))) {
            m_8020_(SLOT_FLAME_SOUL).m_41774_(1);
            if (m_8020_(SLOT_FLAME_SOUL).m_41619_()) {
                m_6836_(SLOT_FLAME_SOUL, ItemStack.f_41583_);
            }
        }
        m_6596_();
    }

    /**
     * Needs at least 32 spear souls in slot 0 and at least 8 SOUL_FLAME_ROD in slot 1. Because
     * m_6836_ caps slot 0 at 64, a stack placed through it covers at most two rituals (2 × 32).
     */
    public boolean hasSpearRitualOfferings() {
        return SpearVariant.isSpearSoul(m_8020_(SLOT_FLAME_SOUL))
                && m_8020_(SLOT_FLAME_SOUL).m_41613_() >= 32
                && m_8020_(SLOT_BROADSWORD).m_150930_(ModItems.SOUL_FLAME_ROD.get())
                && m_8020_(SLOT_BROADSWORD).m_41613_() >= 8;
    }

    public SpearVariant getSpearRitualVariant() {
        return SpearVariant.fromSoulStack(m_8020_(SLOT_FLAME_SOUL));
    }

    /**
     * Each slot is shrunk only if it still holds the expected item, by 32 and 8 respectively.
     */
    public void consumeSpearRitualOfferings(Player player) {
        if (player.m_150110_().f_35937_) {
            return;
        }
        if (SpearVariant.isSpearSoul(m_8020_(SLOT_FLAME_SOUL))) {
            m_8020_(SLOT_FLAME_SOUL).m_41774_(32);
            if (m_8020_(SLOT_FLAME_SOUL).m_41619_()) {
                m_6836_(SLOT_FLAME_SOUL, ItemStack.f_41583_);
            }
        }
        if (m_8020_(SLOT_BROADSWORD).m_150930_(ModItems.SOUL_FLAME_ROD.get())) {
            m_8020_(SLOT_BROADSWORD).m_41774_(8);
            if (m_8020_(SLOT_BROADSWORD).m_41619_()) {
                m_6836_(SLOT_BROADSWORD, ItemStack.f_41583_);
            }
        }
        m_6596_();
    }

    /**
     * Takes one flame soul; when that empties the slot, m_6836_ does the marking, otherwise
     * m_6596_ is called directly.
     */
    public void consumeFlameSoul(Player player) {
        if (player.m_150110_().f_35937_ || !hasFlameSoul()) {
            return;
        }

        m_8020_(SLOT_FLAME_SOUL).m_41774_(1);
        if (m_8020_(SLOT_FLAME_SOUL).m_41619_()) {
            m_6836_(SLOT_FLAME_SOUL, ItemStack.f_41583_);
        } else {
            m_6596_();
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.riteofreturning.ritual_brazier");
    }

    /**
     * Passing dataAccess lets the menu read and change the selected ritual.
     */
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return new RitualBrazierMenu(windowId, playerInventory, this, f_58858_, dataAccess);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        tag.m_128405_("SelectedRitual", selectedRitual);
    }

    /**
     * Slots are reset before reading so absent entries end empty, and the saved id is normalised
     * through byId the same way as setSelectedRitual, but without m_6596_.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
        ContainerHelper.m_18980_(tag, items);
        this.selectedRitual = RitualAltarRitual.byId(tag.m_128451_("SelectedRitual")).id();
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    /**
     * Marks the entity changed only when something was actually removed.
     */
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = ContainerHelper.m_18969_(items, slot, amount);
        if (!stack.m_41619_()) {
            m_6596_();
        }
        return stack;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    /**
     * Stores the passed stack and trims it in place: first to m_6893_, then slot 0 to 64, slot 1
     * to 1 only when it is the SOULFIRE_BROADSWORD, so soul flame rods there keep their count, and
     * slots 2 and 3 to 1. Example: 12 rods in slot 1 are limited only by m_6893_.
     */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        if (slot == SLOT_FLAME_SOUL && !stack.m_41619_() && stack.m_41613_() > 64) {
            stack.m_41764_(64);
        }
        if (slot == SLOT_BROADSWORD && !stack.m_41619_()
                && stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get()) && stack.m_41613_() > 1) {
            stack.m_41764_(1);
        }
        if ((slot == SLOT_MORTAL_CRYSTAL_HEART || slot == SLOT_MORTAL_TOTEM) && !stack.m_41619_()
                && stack.m_41613_() > 1) {
            stack.m_41764_(1);
        }
        m_6596_();
    }

    /**
     * Rejects a detached or replaced entity, then compares player.m_20275_ to the block centre
     * against 64.0.
     */
    @Override
    public boolean m_6542_(Player player) {
        if (f_58857_ == null || f_58857_.m_7702_(f_58858_) != this) {
            return false;
        }
        return player.m_20275_(
                f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    /**
     * Empties all four slots and marks the change once; selectedRitual is kept.
     */
    @Override
    public void m_6211_() {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
        m_6596_();
    }
}
