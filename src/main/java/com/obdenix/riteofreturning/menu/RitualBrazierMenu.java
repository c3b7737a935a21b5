/*
 * Builds the container screen for a ritual brazier: four brazier slots, then the player's 27 main
 * and 9 hotbar slots, so menu indices 0–3 are the brazier, 4–30 the main inventory and 31–39 the
 * hotbar. A one-entry ContainerData holds the selected ritual id. The slot overrides read that
 * entry to decide which brazier slots are active and what they accept. Button ids below the ritual
 * count change the selection. BUTTON_START runs the selected ritual on the server: it checks the
 * offering, dispatches to that ritual's handler and, for some rituals, consumes the Flame Soul
 * afterwards.
 */
package com.obdenix.riteofreturning.menu;

import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.event.EndPhobetorRitualEvents;
import com.obdenix.riteofreturning.event.MortalSeveranceRitual;
import com.obdenix.riteofreturning.event.RitualManager;
import com.obdenix.riteofreturning.event.SeekerOrbRitual;
import com.obdenix.riteofreturning.event.SeveredShadowsRitual;
import com.obdenix.riteofreturning.event.SpearRitual;
import com.obdenix.riteofreturning.event.WispRitual;
import com.obdenix.riteofreturning.item.SpearVariant;
import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RitualBrazierMenu extends AbstractContainerMenu {
    /**
     * Also the first player-inventory index in this menu, which m_7648_ uses to tell brazier slots
     * from player slots.
     */
    public static final int BRAZIER_SLOT_COUNT = 4;
    /**
     * The switch in startSelectedRitual covers seven ritual ids (0–6), so this start id never
     * collides with a selection button.
     */
    public static final int BUTTON_START = 100;

    private final Container brazierContainer;
    private final BlockPos brazierPos;
    /**
     * Entry 0 holds the selected ritual's id.
     */
    private final ContainerData data;

    /**
     * Reads the brazier position from the buffer and falls back to a plain four-slot container
     * when no brazier block entity is found there; the selection data is a fresh one-entry store.
     */
    public RitualBrazierMenu(int windowId, Inventory playerInventory, FriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so getContainer stores the position in
        // lastReadPos before lastReadPos is read as the next argument; swapping them would pass
        // whatever position was stored before.
        this(windowId, playerInventory, getContainer(playerInventory, buffer.m_130135_()), lastReadPos, new SimpleContainerData(1));
    }

    // Position read from the buffer, handed from getContainer to the delegating constructor call.
    private static BlockPos lastReadPos = BlockPos.f_121853_;

    /**
     * Returns the brazier block entity at pos when present, otherwise an empty container of
     * BRAZIER_SLOT_COUNT slots so the slot layout still matches.
     */
    private static Container getContainer(Inventory playerInventory, BlockPos pos) {
        lastReadPos = pos;
        Level level = playerInventory.f_35978_.m_9236_();
        if (level.m_7702_(pos) instanceof RitualBrazierBlockEntity brazier) {
            return brazier;
        }
        return new SimpleContainer(BRAZIER_SLOT_COUNT);
    }

    public RitualBrazierMenu(int windowId, Inventory playerInventory, Container brazierContainer, BlockPos brazierPos, ContainerData data) {
        super(ModMenus.RITUAL_BRAZIER.get(), windowId);
        this.brazierContainer = brazierContainer;
        this.brazierPos = brazierPos;
        this.data = data;
        // Registered before any slot is added; getSelectedRitual and every slot override read its
        // entry 0.
        m_38884_(data);

        // Paired with the m_5785_ call in m_6877_ when the menu closes.
        brazierContainer.m_5856_(playerInventory.f_35978_);
        addBrazierSlots();
        addPlayerInventory(playerInventory);
    }

    private void addBrazierSlots() {
        // Slot 0 at x 237 takes the main offering; its m_6659_ always returns true, so that check
        // in m_5857_ never rejects.
        m_38897_(new Slot(brazierContainer, 0, 237, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                if (!m_6659_()) {
                    return false;
                }
                // The spear ritual wants a spear soul, wisp binding a wisp tear, and every other
                // ritual a Flame Soul.
                RitualAltarRitual ritual = getSelectedRitual();
                if (ritual == RitualAltarRitual.RITUAL_OF_THE_SPEAR) {
                    return SpearVariant.isSpearSoul(stack);
                }
                if (ritual == RitualAltarRitual.WISP_BINDING) {
                    return WispVariant.isWispTear(stack);
                }
                return stack.m_150930_(ModItems.FLAME_SOUL.get());
            }

            @Override
            public boolean m_6659_() {
                return true;
            }
        });
        // Slot 1 holds a single Soulfire Broadsword for PHOBETOR, or up to 64 Soul Flame Rods for
        // the spear ritual; under any other ritual it is inactive and accepts nothing.
        m_38897_(new Slot(brazierContainer, 1, 261, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                RitualAltarRitual ritual = getSelectedRitual();
                if (ritual == RitualAltarRitual.PHOBETOR) {
                    return stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get());
                }
                if (ritual == RitualAltarRitual.RITUAL_OF_THE_SPEAR) {
                    return stack.m_150930_(ModItems.SOUL_FLAME_ROD.get());
                }
                return false;
            }

            @Override
            public int m_6641_() {
                return getSelectedRitual() == RitualAltarRitual.PHOBETOR ? 1 : 64;
            }

            @Override
            public boolean m_6659_() {
                RitualAltarRitual ritual = getSelectedRitual();
                return ritual == RitualAltarRitual.PHOBETOR || ritual == RitualAltarRitual.RITUAL_OF_THE_SPEAR;
            }
        });
        // Slots 2 and 3 serve only MORTAL_SEVERANCE. Slot 2 shares slot 1's position at x 261, but
        // their m_6659_ conditions never hold for the same ritual, so at most one of the two is
        // active.
        m_38897_(new Slot(brazierContainer, 2, 261, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return m_6659_() && stack.m_150930_(ModItems.CRYSTAL_HEART.get());
            }

            @Override
            public int m_6641_() {
                return 1;
            }

            @Override
            public boolean m_6659_() {
                return getSelectedRitual() == RitualAltarRitual.MORTAL_SEVERANCE;
            }
        });
        m_38897_(new Slot(brazierContainer, 3, 285, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return m_6659_() && stack.m_150930_(Items.f_42747_);
            }

            @Override
            public int m_6641_() {
                return 1;
            }

            @Override
            public boolean m_6659_() {
                return getSelectedRitual() == RitualAltarRitual.MORTAL_SEVERANCE;
            }
        });
    }

    /**
     * Main inventory indices 9–35 fill three rows from y 174, then hotbar indices 0–8 sit at y
     * 232; e.g. row 1, col 2 maps to inventory index 20 at (115, 192).
     */
    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 79 + col * 18, 174 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            m_38897_(new Slot(inventory, col, 79 + col * 18, 232));
        }
    }

    /**
     * RitualAltarRitual.byId maps data entry 0 to a ritual; startSelectedRitual does not use this
     * and reads the block entity's selection instead.
     */
    public RitualAltarRitual getSelectedRitual() {
        return RitualAltarRitual.byId(data.m_6413_(0));
    }

    public BlockPos getBrazierPos() {
        return brazierPos;
    }

    /**
     * Ids from 0 up to the ritual count select that ritual: it is stored on the block entity when
     * one backs the menu, and in data entry 0 either way. BUTTON_START starts the selected ritual,
     * and other ids go to the superclass.
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        if (id >= 0 && id < RitualAltarRitual.values().length) {
            if (brazierContainer instanceof RitualBrazierBlockEntity brazier) {
                brazier.setSelectedRitual(id);
            }
            data.m_8050_(0, id);
            return true;
        }
        if (id == BUTTON_START) {
            startSelectedRitual(player);
            return true;
        }
        return super.m_6366_(player, id);
    }

    /**
     * Does anything only on the server with a real brazier block entity behind the menu.
     */
    private void startSelectedRitual(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!(brazierContainer instanceof RitualBrazierBlockEntity brazier)) {
            return;
        }

        // WISP_BINDING needs a wisp offering, RITUAL_OF_THE_SPEAR is not checked here, and every
        // other ritual needs a Flame Soul; on failure the player gets a message and nothing
        // starts.
        RitualAltarRitual selected = brazier.getSelectedRitual();
        if (selected == RitualAltarRitual.WISP_BINDING) {
            if (!brazier.hasWispRitualOffering()) {
                serverPlayer.m_5661_(Component.m_237113_("Place one Wisp Tear in the Ritual Brazier."), true);
                return;
            }
        } else if (selected != RitualAltarRitual.RITUAL_OF_THE_SPEAR && !brazier.hasFlameSoul()) {
            serverPlayer.m_5661_(Component.m_237113_("Place a Flame Soul in the Ritual Brazier."), true);
            return;
        }

        // Each handler reports whether the ritual started; three receive only the Flame Soul
        // stack, the other four receive the brazier itself.
        boolean started = switch (selected) {
            case RITE_OF_RETURNING -> RitualManager.tryStartRitual(level, brazierPos, serverPlayer, brazier.getFlameSoulStack());
            case SEEKER_ORB -> SeekerOrbRitual.tryCreateOrb(level, brazierPos, serverPlayer, brazier.getFlameSoulStack());
            case PHOBETOR -> EndPhobetorRitualEvents.tryStartFromBrazier(level, brazierPos, serverPlayer, brazier);
            case SEVERED_SHADOWS -> SeveredShadowsRitual.tryStart(level, brazierPos, serverPlayer, brazier.getFlameSoulStack());
            case MORTAL_SEVERANCE -> MortalSeveranceRitual.tryStart(level, brazierPos, serverPlayer, brazier);
            case RITUAL_OF_THE_SPEAR -> SpearRitual.tryCreateSpear(level, brazierPos, serverPlayer, brazier);
            case WISP_BINDING -> WispRitual.tryBindWisp(level, brazierPos, serverPlayer, brazier);
        };

        // The Flame Soul is consumed here only after a started RITE_OF_RETURNING, SEEKER_ORB,
        // PHOBETOR or SEVERED_SHADOWS.
        if (started && selected != RitualAltarRitual.MORTAL_SEVERANCE && selected != RitualAltarRitual.RITUAL_OF_THE_SPEAR && selected != RitualAltarRitual.WISP_BINDING) {
            brazier.consumeFlameSoul(serverPlayer);
        }
    }

    /**
     * Returns false once the block at brazierPos is no longer a Ritual Brazier, even if the
     * container's own check passes.
     */
    @Override
    public boolean m_6875_(Player player) {
        return brazierContainer.m_6542_(player)
                && player.m_9236_().m_8055_(brazierPos).m_60713_(ModBlocks.RITUAL_BRAZIER.get());
    }

    /**
     * Returns a copy of the stack as it was before the move, or an empty stack when the slot is
     * empty or the item has nowhere to go.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return copy;
        }

        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();

        // Items leaving a brazier slot go to the player range 4–39, with the flag true.
        if (index < BRAZIER_SLOT_COUNT) {
            if (!m_38903_(stack, BRAZIER_SLOT_COUNT, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (stack.m_150930_(ModItems.FLAME_SOUL.get())
                || (getSelectedRitual() == RitualAltarRitual.RITUAL_OF_THE_SPEAR && SpearVariant.isSpearSoul(stack))
                || (getSelectedRitual() == RitualAltarRitual.WISP_BINDING && WispVariant.isWispTear(stack))) {
            // A Flame Soul goes to slot 0 under any ritual; a spear soul or wisp tear goes there
            // only under its own ritual.
            if (!m_38903_(stack, 0, 1, false)) {
                return ItemStack.f_41583_;
            }
        } else if ((getSelectedRitual() == RitualAltarRitual.PHOBETOR && stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get()))
                || (getSelectedRitual() == RitualAltarRitual.RITUAL_OF_THE_SPEAR && stack.m_150930_(ModItems.SOUL_FLAME_ROD.get()))) {
            // A broadsword under PHOBETOR or a rod under the spear ritual goes to slot 1.
            if (!m_38903_(stack, 1, 2, false)) {
                return ItemStack.f_41583_;
            }
        } else if (stack.m_150930_(ModItems.CRYSTAL_HEART.get())) {
            // Crystal hearts go to slot 2 and Items.f_42747_ to slot 3 whatever the ritual is.
            if (!m_38903_(stack, 2, 3, false)) {
                return ItemStack.f_41583_;
            }
        } else if (stack.m_150930_(Items.f_42747_)) {
            if (!m_38903_(stack, 3, 4, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Any other item from the player's inventory is left where it is.
            return ItemStack.f_41583_;
        }

        // The routed stack is shrunk in place, so an empty remainder clears the slot; otherwise
        // m_6654_ is called on the slot.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        // Releases the container after the superclass step, matching the m_5856_ call in the
        // constructor.
        super.m_6877_(player);
        brazierContainer.m_5785_(player);
    }
}
