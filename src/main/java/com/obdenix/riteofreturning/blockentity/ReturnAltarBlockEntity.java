/*
 * Keeps nineteen item slots for an altar and groups them into offering sets: one golden-apple
 * slot, two seeker slots, six phobetor slots, nine severed slots and one mortal slot. Single-slot
 * checks are combined with and/or into set-level checks, and hasConflictingOfferingForSlot lets a
 * caller refuse an item while another set already holds one, so normally one set is filled at a
 * time. Writes through m_6836_ and m_6211_, and through m_7407_ when it removes something, call
 * m_6596_ and then syncLitState, so the block's LIT property follows hasAnyOffering. Loading
 * resets every slot, reads the saved slots, then falls back to older tag keys when m_7983_ is
 * true.
 */
package com.obdenix.riteofreturning.blockentity;

import com.obdenix.riteofreturning.block.ReturnAltarBlock;
import com.obdenix.riteofreturning.menu.RitualAltarOfferingMenu;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ReturnAltarBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Slot indices; each set occupies a contiguous run (0, 1–2, 3–8, 9–17, 18), and the phobetor
     * special check in hasConflictingOfferingForSlot relies on the totem, heart, soul and orb
     * being 5 to 8 in that order.
     */
    public static final int SLOT_GOLDEN_APPLE = 0;
    public static final int SLOT_SEEKER_HEART = 1;
    public static final int SLOT_SEEKER_SOUL = 2;
    public static final int SLOT_PHOBETOR_SOUL_INGOT = 3;
    public static final int SLOT_PHOBETOR_FLAME_SOUL = 4;
    public static final int SLOT_PHOBETOR_TOTEM = 5;
    public static final int SLOT_PHOBETOR_HEART = 6;
    public static final int SLOT_PHOBETOR_SOUL = 7;
    public static final int SLOT_PHOBETOR_SEEKER_ORB = 8;
    public static final int SLOT_SEVERED_SOUL_INGOT = 9;
    public static final int SLOT_SEVERED_SOULFIRE_SCALE = 10;
    public static final int SLOT_SEVERED_SHADOW_SCALE = 11;
    public static final int SLOT_SEVERED_CRYSTAL_SCALE = 12;
    public static final int SLOT_SEVERED_DARK_MEMBRANE = 13;
    public static final int SLOT_SEVERED_BURNING_MEMBRANE = 14;
    public static final int SLOT_SEVERED_HEART_SHARD = 15;
    public static final int SLOT_SEVERED_ANCIENT_SCALE = 16;
    public static final int SLOT_SEVERED_HOLLOW_FANG = 17;
    public static final int SLOT_MORTAL_FLAME_SOULS = 18;

    /**
     * Must be one more than the highest index (18 + 1); it sizes items and is what m_6643_
     * reports.
     */
    private static final int SLOT_COUNT = 19;
    /**
     * Also the cap applied to the old GoldenApples count during migration.
     */
    private static final int REQUIRED_GOLDEN_APPLES = 1;

    /**
     * Every Container method indexes this list directly, so a slot outside 0–18 is never
     * range-checked here.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);

    public ReturnAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RETURN_ALTAR.get(), pos, state);
    }

    /**
     * Reads the slot's m_41613_ count; a stack placed through m_6836_ is trimmed to one in this
     * slot, so the value is 0 or 1 there.
     */
    public int getGoldenApples() {
        return m_8020_(SLOT_GOLDEN_APPLE).m_41613_();
    }

    public int getRequiredGoldenApples() {
        return REQUIRED_GOLDEN_APPLES;
    }

    /**
     * With the requirement at 1, a count of 1 is enough: 1 >= 1.
     */
    public boolean hasGoldenAppleOffering() {
        return getGoldenApples() >= REQUIRED_GOLDEN_APPLES;
    }

    /**
     * Unlike the phobetor and severed checks, the seeker checks do not test the item type; any
     * stack whose m_41619_ is false counts.
     */
    public boolean hasSeekerHeartOffering() {
        return !m_8020_(SLOT_SEEKER_HEART).m_41619_();
    }

    public boolean hasSeekerSoulOffering() {
        return !m_8020_(SLOT_SEEKER_SOUL).m_41619_();
    }

    /**
     * Either seeker slot alone satisfies this.
     */
    public boolean hasSeekerOffering() {
        return hasSeekerHeartOffering() || hasSeekerSoulOffering();
    }

    /**
     * Each phobetor and severed check matches a specific item with m_150930_, so a different item
     * sitting in the slot reads as absent.
     */
    public boolean hasPhobetorSoulIngot() {
        return m_8020_(SLOT_PHOBETOR_SOUL_INGOT).m_150930_(ModItems.SOUL_INGOT.get());
    }

    public boolean hasPhobetorFlameSoul() {
        return m_8020_(SLOT_PHOBETOR_FLAME_SOUL).m_150930_(ModItems.FLAME_SOUL.get());
    }

    public boolean hasPhobetorTotemOfSouls() {
        return m_8020_(SLOT_PHOBETOR_TOTEM).m_150930_(ModItems.TOTEM_OF_SOULS.get());
    }

    public boolean hasPhobetorSeekersHeart() {
        return m_8020_(SLOT_PHOBETOR_HEART).m_150930_(ModItems.SEEKERS_HEART.get());
    }

    public boolean hasPhobetorSeekerSoul() {
        return m_8020_(SLOT_PHOBETOR_SOUL).m_150930_(ModItems.SEEKER_SOUL.get());
    }

    public boolean hasPhobetorSeekerOrb() {
        return m_8020_(SLOT_PHOBETOR_SEEKER_ORB).m_150930_(ModItems.SEEKER_ORB.get());
    }

    /**
     * True if any one of slots 5 to 8 holds its expected item.
     */
    public boolean hasPhobetorSpecialOffering() {
        return hasPhobetorTotemOfSouls()
                || hasPhobetorSeekersHeart()
                || hasPhobetorSeekerSoul()
                || hasPhobetorSeekerOrb();
    }

    /**
     * Needs both the soul ingot in slot 3 and the flame soul in slot 4.
     */
    public boolean hasPhobetorBaseOffering() {
        return hasPhobetorSoulIngot() && hasPhobetorFlameSoul();
    }

    /**
     * The complete phobetor set: base plus at least one special. Example: ingot, flame soul and
     * orb give true; ingot and totem alone give false because the flame soul is missing.
     */
    public boolean hasPhobetorAltarOffering() {
        return hasPhobetorBaseOffering() && hasPhobetorSpecialOffering();
    }

    /**
     * Looser than hasPhobetorAltarOffering: any single phobetor item counts, which is what
     * conflicts and the LIT state use.
     */
    public boolean hasPhobetorOffering() {
        return hasPhobetorSoulIngot()
                || hasPhobetorFlameSoul()
                || hasPhobetorSpecialOffering();
    }

    /**
     * Drives the LIT property and blocks both seeker add methods; mortal flame souls only count
     * here once there are at least four.
     */
    public boolean hasAnyOffering() {
        return hasGoldenAppleOffering()
                || hasSeekerOffering()
                || hasPhobetorOffering()
                || hasSeveredOffering()
                || hasMortalSeveranceOffering();
    }

    /**
     * The same item as the phobetor ingot; only the slot index decides which set it belongs to.
     */
    public boolean hasSeveredSoulIngot() {
        return m_8020_(SLOT_SEVERED_SOUL_INGOT).m_150930_(ModItems.SOUL_INGOT.get());
    }

    public boolean hasSeveredSoulfireScale() {
        return m_8020_(SLOT_SEVERED_SOULFIRE_SCALE).m_150930_(ModItems.SOULFIRE_WYVERN_SCALE.get());
    }

    public boolean hasSeveredShadowScale() {
        return m_8020_(SLOT_SEVERED_SHADOW_SCALE).m_150930_(ModItems.SHADOW_WYVERN_SCALE.get());
    }

    public boolean hasSeveredCrystalScale() {
        return m_8020_(SLOT_SEVERED_CRYSTAL_SCALE).m_150930_(ModItems.CRYSTAL_WYVERN_SCALE.get());
    }

    public boolean hasSeveredDarkMembrane() {
        return m_8020_(SLOT_SEVERED_DARK_MEMBRANE).m_150930_(ModItems.DARK_WING_MEMBRANE.get());
    }

    public boolean hasSeveredBurningMembrane() {
        return m_8020_(SLOT_SEVERED_BURNING_MEMBRANE).m_150930_(ModItems.BURNING_WING_MEMBRANE.get());
    }

    public boolean hasSeveredHeartShard() {
        return m_8020_(SLOT_SEVERED_HEART_SHARD).m_150930_(ModItems.WYVERN_HEART_SHARD.get());
    }

    public boolean hasSeveredAncientScale() {
        return m_8020_(SLOT_SEVERED_ANCIENT_SCALE).m_150930_(ModItems.ANCIENT_WYVERN_SCALE.get());
    }

    public boolean hasSeveredHollowFang() {
        return m_8020_(SLOT_SEVERED_HOLLOW_FANG).m_150930_(ModItems.HOLLOW_FANG.get());
    }

    /**
     * Any one of the nine severed items is enough; they are not required together here.
     */
    public boolean hasSeveredOffering() {
        return hasSeveredSoulIngot()
                || hasSeveredSoulfireScale()
                || hasSeveredShadowScale()
                || hasSeveredCrystalScale()
                || hasSeveredDarkMembrane()
                || hasSeveredBurningMembrane()
                || hasSeveredHeartShard()
                || hasSeveredAncientScale()
                || hasSeveredHollowFang();
    }

    /**
     * Each m_6836_ call also runs syncLitState, so LIT is recomputed nine times and ends false
     * only if no other set still holds an offering.
     */
    public void consumeSeveredShadowsOfferings() {
        m_6836_(SLOT_SEVERED_SOUL_INGOT, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_SOULFIRE_SCALE, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_SHADOW_SCALE, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_CRYSTAL_SCALE, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_DARK_MEMBRANE, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_BURNING_MEMBRANE, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_HEART_SHARD, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_ANCIENT_SCALE, ItemStack.f_41583_);
        m_6836_(SLOT_SEVERED_HOLLOW_FANG, ItemStack.f_41583_);
    }

    /**
     * Requires FLAME_SOUL with a count of at least 4; since m_6836_ caps this slot at 4, a stack
     * placed through it passes only at exactly 4. Example: three flame souls give false and do not
     * light the altar.
     */
    public boolean hasMortalSeveranceOffering() {
        return m_8020_(SLOT_MORTAL_FLAME_SOULS).m_150930_(ModItems.FLAME_SOUL.get())
                && m_8020_(SLOT_MORTAL_FLAME_SOULS).m_41613_() >= 4;
    }

    /**
     * Clears the slot without rechecking the count.
     */
    public void consumeMortalSeveranceOffering() {
        m_6836_(SLOT_MORTAL_FLAME_SOULS, ItemStack.f_41583_);
    }

    /**
     * Refuses while an apple, seeker or phobetor offering is present; otherwise writes a one-item
     * stack of Items.f_42436_, replacing whatever slot 0 held.
     */
    public boolean addGoldenApple() {
        if (hasGoldenAppleOffering() || hasSeekerOffering() || hasPhobetorOffering()) {
            return false;
        }

        m_6836_(SLOT_GOLDEN_APPLE, new ItemStack(Items.f_42436_));
        return true;
    }

    /**
     * Returns false with no change when the apple count is below the requirement, so callers can
     * use the result as a success flag.
     */
    public boolean consumeGoldenAppleOffering() {
        if (!hasGoldenAppleOffering()) {
            return false;
        }

        m_6836_(SLOT_GOLDEN_APPLE, ItemStack.f_41583_);
        return true;
    }

    /**
     * hasAnyOffering includes both seeker slots, so a second heart or a soul after a heart is
     * refused.
     */
    public boolean addSeekerHeart() {
        if (hasAnyOffering()) {
            return false;
        }
        m_6836_(SLOT_SEEKER_HEART, new ItemStack(ModItems.SEEKERS_HEART.get()));
        return true;
    }

    public boolean addSeekerSoul() {
        if (hasAnyOffering()) {
            return false;
        }
        m_6836_(SLOT_SEEKER_SOUL, new ItemStack(ModItems.SEEKER_SOUL.get()));
        return true;
    }

    /**
     * Empties both seeker slots even when only one was filled.
     */
    public boolean consumeSeekerOffering() {
        if (!hasSeekerOffering()) {
            return false;
        }
        m_6836_(SLOT_SEEKER_HEART, ItemStack.f_41583_);
        m_6836_(SLOT_SEEKER_SOUL, ItemStack.f_41583_);
        return true;
    }

    /**
     * Empties all six phobetor slots without checking hasPhobetorAltarOffering itself.
     */
    public void consumePhobetorAltarOfferings() {
        m_6836_(SLOT_PHOBETOR_SOUL_INGOT, ItemStack.f_41583_);
        m_6836_(SLOT_PHOBETOR_FLAME_SOUL, ItemStack.f_41583_);
        m_6836_(SLOT_PHOBETOR_TOTEM, ItemStack.f_41583_);
        m_6836_(SLOT_PHOBETOR_HEART, ItemStack.f_41583_);
        m_6836_(SLOT_PHOBETOR_SOUL, ItemStack.f_41583_);
        m_6836_(SLOT_PHOBETOR_SEEKER_ORB, ItemStack.f_41583_);
    }

    /**
     * True means the slot should not take an item now. Each case ORs the other sets' checks, and
     * any index outside 0–18 falls to default and is treated as conflicting.
     */
    public boolean hasConflictingOfferingForSlot(int slot) {
        return switch (slot) {
            case SLOT_GOLDEN_APPLE -> hasSeekerOffering()
                    || hasPhobetorOffering()
                    || hasSeveredOffering()
                    || hasMortalSeveranceOffering();
            // The two seeker slots exclude each other. Example: a soul in slot 2 makes slot 1
            // conflict, while slot 2 itself stays free of that check.
            case SLOT_SEEKER_HEART, SLOT_SEEKER_SOUL -> hasGoldenAppleOffering()
                    || hasPhobetorOffering()
                    || hasSeveredOffering()
                    || hasMortalSeveranceOffering()
                    || (slot == SLOT_SEEKER_HEART ? hasSeekerSoulOffering() : hasSeekerHeartOffering());
            // Slots 3 and 4 only clash with other sets. For 5 to 8 only one special item is
            // allowed: with a totem in slot 5, asking about empty slot 8 gives true, but asking
            // about slot 5 gives false because that slot is not empty.
            case SLOT_PHOBETOR_SOUL_INGOT,
                    SLOT_PHOBETOR_FLAME_SOUL,
                    SLOT_PHOBETOR_TOTEM,
                    SLOT_PHOBETOR_HEART,
                    SLOT_PHOBETOR_SOUL,
                    SLOT_PHOBETOR_SEEKER_ORB -> hasGoldenAppleOffering()
                    || hasSeekerOffering()
                    || hasSeveredOffering()
                    || hasMortalSeveranceOffering()
                    || ((slot >= SLOT_PHOBETOR_TOTEM && slot <= SLOT_PHOBETOR_SEEKER_ORB)
                    && hasPhobetorSpecialOffering()
                    && m_8020_(slot).m_41619_());
            // Severed slots never conflict with each other, so any mix of the nine can be placed
            // together.
            case SLOT_SEVERED_SOUL_INGOT,
                    SLOT_SEVERED_SOULFIRE_SCALE,
                    SLOT_SEVERED_SHADOW_SCALE,
                    SLOT_SEVERED_CRYSTAL_SCALE,
                    SLOT_SEVERED_DARK_MEMBRANE,
                    SLOT_SEVERED_BURNING_MEMBRANE,
                    SLOT_SEVERED_HEART_SHARD,
                    SLOT_SEVERED_ANCIENT_SCALE,
                    SLOT_SEVERED_HOLLOW_FANG -> hasGoldenAppleOffering()
                    || hasSeekerOffering()
                    || hasPhobetorOffering()
                    || hasMortalSeveranceOffering();
            // Blocked by every other set but not by its own count.
            case SLOT_MORTAL_FLAME_SOULS -> hasGoldenAppleOffering()
                    || hasSeekerOffering()
                    || hasPhobetorOffering()
                    || hasSeveredOffering();
            default -> true;
        };
    }

    /**
     * Does nothing while f_58857_ is null, so a load before the entity is attached to a level
     * leaves the block state untouched; otherwise it copies the current state from m_58900_ with
     * LIT set to hasAnyOffering.
     */
    private void syncLitState() {
        if (f_58857_ != null) {
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(ReturnAltarBlock.LIT, hasAnyOffering()), 3);
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.riteofreturning.return_altar");
    }

    /**
     * The ritual id is looked up near the altar's position each time a menu is built, then handed
     * to RitualAltarOfferingMenu with this container.
     */
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        int ritualId = RitualAltarOfferingMenu.findSelectedRitualIdNear(player.m_9236_(), f_58858_);
        return new RitualAltarOfferingMenu(windowId, playerInventory, this, f_58858_, ritualId);
    }

    /**
     * Only the slot list is written; none of the older offering keys are saved again.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }

    /**
     * Slots are reset first so any slot missing from the tag ends as f_41583_ instead of keeping a
     * stale stack; migration must follow the slot read so it can see whether anything loaded.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
        ContainerHelper.m_18980_(tag, items);
        migrateOldOfferingData(tag);
        syncLitState();
    }

    // Converts offerings stored in the older tag-based format into slot contents.
    private void migrateOldOfferingData(CompoundTag tag) {
        // Leaves the slots alone when any slot was read from the tag, so slot data always wins
        // over older keys; each m_6836_ call below also runs syncLitState.
        if (!m_7983_()) {
            return;
        }

        // Example: an old value of 5 becomes Math.min(5, 1) = 1 apple.
        int oldGoldenApples = tag.m_128451_("GoldenApples");
        if (oldGoldenApples > 0) {
            m_6836_(SLOT_GOLDEN_APPLE, new ItemStack(Items.f_42436_, Math.min(oldGoldenApples, REQUIRED_GOLDEN_APPLES)));
        }
        if (tag.m_128471_("SeekerHeart")) {
            m_6836_(SLOT_SEEKER_HEART, new ItemStack(ModItems.SEEKERS_HEART.get()));
        }
        if (tag.m_128471_("SeekerSoul")) {
            m_6836_(SLOT_SEEKER_SOUL, new ItemStack(ModItems.SEEKER_SOUL.get()));
        }
        if (tag.m_128471_("PhobetorTotemOfSouls")) {
            m_6836_(SLOT_PHOBETOR_TOTEM, new ItemStack(ModItems.TOTEM_OF_SOULS.get()));
        }
        if (tag.m_128471_("PhobetorSeekerOrb")) {
            m_6836_(SLOT_PHOBETOR_SEEKER_ORB, new ItemStack(ModItems.SEEKER_ORB.get()));
        }
        // Any positive old ingot count becomes exactly one ingot.
        int oldIngots = tag.m_128451_("PhobetorSoulIngots");
        if (oldIngots > 0) {
            m_6836_(SLOT_PHOBETOR_SOUL_INGOT, new ItemStack(ModItems.SOUL_INGOT.get(), 1));
        }
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    /**
     * Returns false at the first stack whose m_41619_ is false.
     */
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
     * m_6596_ and syncLitState run only when the returned stack's m_41619_ is false, so a removal
     * that took nothing causes no update.
     */
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = ContainerHelper.m_18969_(items, slot, amount);
        if (!stack.m_41619_()) {
            m_6596_();
            syncLitState();
        }
        return stack;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    /**
     * The passed stack object itself is stored, so the m_41764_ trims below change both the stored
     * stack and the caller's. It is first limited to m_6893_, then to 4 in the mortal slot and 1
     * elsewhere. Example: ten flame souls into slot 18 keep 4; three apples into slot 0 keep 1.
     */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        int slotLimit = slot == SLOT_MORTAL_FLAME_SOULS ? 4 : 1;
        if (!stack.m_41619_() && stack.m_41613_() > slotLimit) {
            stack.m_41764_(slotLimit);
        }
        m_6596_();
        syncLitState();
    }

    /**
     * Returns false once the entity is detached or the level holds a different block entity at
     * this position; otherwise compares player.m_20275_ to the block centre (+0.5 on each axis)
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
     * Resets every slot, then marks the change and recomputes LIT once.
     */
    @Override
    public void m_6211_() {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
        m_6596_();
        syncLitState();
    }
}
