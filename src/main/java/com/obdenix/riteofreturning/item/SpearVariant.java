/*
 * Enumerates seven spear kinds, each with a numeric id, a display name and two ChatFormatting
 * colors, and answers which on-hit effects each applies: DEMON returns true for all four effect
 * checks, POISON, SHADOW, MAGIC and BLOOD for one each, and SOUL and FIRE for none. byId,
 * fromStack and fromSoulStack map an id, a spear stack or a soul stack back to a variant and fall
 * back to SOUL when nothing matches, while spearItem maps a variant forward to its registered
 * spear item.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public enum SpearVariant {
    SOUL(0, "Soul Spear", ChatFormatting.AQUA, ChatFormatting.DARK_AQUA),
    FIRE(1, "Flame Spear", ChatFormatting.GOLD, ChatFormatting.RED),
    POISON(2, "Poison Spear", ChatFormatting.GREEN, ChatFormatting.DARK_GREEN),
    SHADOW(3, "Shadow Spear", ChatFormatting.DARK_GRAY, ChatFormatting.DARK_GRAY),
    MAGIC(4, "Magic Spear", ChatFormatting.LIGHT_PURPLE, ChatFormatting.DARK_PURPLE),
    BLOOD(5, "Blood Spear", ChatFormatting.DARK_RED, ChatFormatting.RED),
    DEMON(6, "Demon Spear", ChatFormatting.GOLD, ChatFormatting.GOLD);

    /**
     * Compared by byId instead of the ordinal, so ids must stay unique for each lookup to be
     * unambiguous.
     */
    private final int id;
    private final String displayName;
    private final ChatFormatting nameColor;
    private final ChatFormatting statColor;

    private SpearVariant(int id, String displayName, ChatFormatting nameColor, ChatFormatting statColor) {
        this.id = id;
        this.displayName = displayName;
        this.nameColor = nameColor;
        this.statColor = statColor;
    }

    public int id() {
        return this.id;
    }

    public String displayName() {
        return this.displayName;
    }

    public ChatFormatting nameColor() {
        return this.nameColor;
    }

    public ChatFormatting statColor() {
        return this.statColor;
    }

    public boolean usesCustomModel() {
        return true;
    }

    public boolean inflictsPoison() {
        return this == POISON || this == DEMON;
    }

    public boolean inflictsWither() {
        return this == SHADOW || this == DEMON;
    }

    public boolean dealsMagicBonus() {
        return this == MAGIC || this == DEMON;
    }

    public boolean hasLifeSteal() {
        return this == BLOOD || this == DEMON;
    }

    /**
     * A linear scan over the seven values; an unknown id such as 7 or -1 returns SOUL, so a caller
     * cannot tell a bad id from SOUL's id 0.
     */
    public static SpearVariant byId(int id) {
        for(SpearVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }

        return SOUL;
    }

    /**
     * SOUL is also the fallback, so a SOUL_SPEAR stack and any unrelated stack both return SOUL;
     * this does not show the stack is a spear.
     */
    public static SpearVariant fromStack(ItemStack stack) {
        if (stack.m_150930_(ModItems.FLAME_SPEAR.get())) {
            return FIRE;
        } else if (stack.m_150930_(ModItems.POISON_SPEAR.get())) {
            return POISON;
        } else if (stack.m_150930_(ModItems.SHADOW_SPEAR.get())) {
            return SHADOW;
        } else if (stack.m_150930_(ModItems.MAGIC_SPEAR.get())) {
            return MAGIC;
        } else if (stack.m_150930_(ModItems.BLOOD_SPEAR.get())) {
            return BLOOD;
        } else {
            return stack.m_150930_(ModItems.DEMON_SPEAR.get()) ? DEMON : SOUL;
        }
    }

    /**
     * Maps soul items onto spear variants, FIRE_SOUL to FIRE; any stack without a branch here
     * returns SOUL, as in fromStack.
     */
    public static SpearVariant fromSoulStack(ItemStack stack) {
        if (stack.m_150930_(ModItems.FIRE_SOUL.get())) {
            return FIRE;
        } else if (stack.m_150930_(ModItems.POISON_SOUL.get())) {
            return POISON;
        } else if (stack.m_150930_(ModItems.SHADOW_SOUL.get())) {
            return SHADOW;
        } else if (stack.m_150930_(ModItems.MAGIC_SOUL.get())) {
            return MAGIC;
        } else if (stack.m_150930_(ModItems.BLOOD_SOUL.get())) {
            return BLOOD;
        } else {
            return stack.m_150930_(ModItems.DEMON_SOUL.get()) ? DEMON : SOUL;
        }
    }

    /**
     * Returns true for any of the seven listed soul items; with no fallback, this is the test that
     * separates a soul item from an unrelated stack.
     */
    public static boolean isSpearSoul(ItemStack stack) {
        return stack.m_150930_(ModItems.FLAME_SOUL.get()) || stack.m_150930_(ModItems.FIRE_SOUL.get()) || stack.m_150930_(ModItems.POISON_SOUL.get()) || stack.m_150930_(ModItems.SHADOW_SOUL.get()) || stack.m_150930_(ModItems.MAGIC_SOUL.get()) || stack.m_150930_(ModItems.BLOOD_SOUL.get()) || stack.m_150930_(ModItems.DEMON_SOUL.get());
    }

    /**
     * Each constant has its own case, so the default throws only for a constant added without one.
     */
    public Item spearItem() {
        Item item;
        switch (this) {
            case SOUL -> item = ModItems.SOUL_SPEAR.get();
            case FIRE -> item = ModItems.FLAME_SPEAR.get();
            case POISON -> item = ModItems.POISON_SPEAR.get();
            case SHADOW -> item = ModItems.SHADOW_SPEAR.get();
            case MAGIC -> item = ModItems.MAGIC_SPEAR.get();
            case BLOOD -> item = ModItems.BLOOD_SPEAR.get();
            case DEMON -> item = ModItems.DEMON_SPEAR.get();
            default -> throw new IncompatibleClassChangeError();
        }

        return item;
    }
}
