/*
 * Enumerates eight wisp kinds, each with an id, a lowercase serialized name, a display name, a
 * packed int color, a ChatFormatting color and a float red/green/blue triple used to build
 * DustParticleOptions. byId and random choose a variant by id or by index, tearItem maps each
 * variant to its registered tear item, and fromTearStack reverses that mapping by scanning every
 * variant's tearItem, so the two stay in step automatically. An unknown id falls back to FIRE,
 * while an unmatched stack gives null.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public enum WispVariant {
    FIRE(0, "fire", "Fire Wisp", 16738816, ChatFormatting.GOLD, 1.0F, 0.34F, 0.02F),
    WATER(1, "water", "Water Wisp", 2336767, ChatFormatting.AQUA, 0.05F, 0.55F, 1.0F),
    AIR(2, "air", "Air Wisp", 14286847, ChatFormatting.WHITE, 0.85F, 1.0F, 1.0F),
    POISON(3, "poison", "Poison Wisp", 6487850, ChatFormatting.GREEN, 0.28F, 1.0F, 0.08F),
    SOUL(4, "soul", "Soul Wisp", 5109759, ChatFormatting.AQUA, 0.12F, 0.95F, 1.0F),
    SHADOW(5, "shadow", "Shadow Wisp", 1511456, ChatFormatting.DARK_PURPLE, 0.025F, 0.018F, 0.055F),
    DARK(6, "dark", "Dark Wisp", 526349, ChatFormatting.DARK_GRAY, 0.006F, 0.006F, 0.012F),
    LIGHT(7, "light", "Light Wisp", 16772264, ChatFormatting.YELLOW, 1.0F, 0.92F, 0.42F);

    private final int id;
    private final String serializedName;
    private final String displayName;
    /**
     * Kept apart from the float triple, so the two are not derived from each other and must be
     * edited separately.
     */
    private final int color;
    private final ChatFormatting chatColor;
    private final float red;
    private final float green;
    private final float blue;

    private WispVariant(int id, String serializedName, String displayName, int color, ChatFormatting chatColor, float red, float green, float blue) {
        this.id = id;
        this.serializedName = serializedName;
        this.displayName = displayName;
        this.color = color;
        this.chatColor = chatColor;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int id() {
        return this.id;
    }

    public String serializedName() {
        return this.serializedName;
    }

    public String displayName() {
        return this.displayName;
    }

    public int color() {
        return this.color;
    }

    public ChatFormatting chatColor() {
        return this.chatColor;
    }

    public float red() {
        return this.red;
    }

    public float green() {
        return this.green;
    }

    public float blue() {
        return this.blue;
    }

    /**
     * The variant's triple and the given scale go straight into a new DustParticleOptions on each
     * call.
     */
    public DustParticleOptions dust(float scale) {
        return new DustParticleOptions(new Vector3f(this.red, this.green, this.blue), scale);
    }

    /**
     * An unknown id returns FIRE, id 0, so a bad stored id reads back as a fire wisp instead of
     * failing.
     */
    public static WispVariant byId(int id) {
        for(WispVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }

        return FIRE;
    }

    /**
     * The index is what m_188503_ returns for the bound values.length, 8.
     */
    public static WispVariant random(RandomSource random) {
        WispVariant[] values = values();
        return values[random.m_188503_(values.length)];
    }

    public Item tearItem() {
        Item item;
        switch (this) {
            case FIRE -> item = ModItems.FIRE_WISP_TEAR.get();
            case WATER -> item = ModItems.WATER_WISP_TEAR.get();
            case AIR -> item = ModItems.AIR_WISP_TEAR.get();
            case POISON -> item = ModItems.POISON_WISP_TEAR.get();
            case SOUL -> item = ModItems.SOUL_WISP_TEAR.get();
            case SHADOW -> item = ModItems.SHADOW_WISP_TEAR.get();
            case DARK -> item = ModItems.DARK_WISP_TEAR.get();
            case LIGHT -> item = ModItems.LIGHT_WISP_TEAR.get();
            default -> throw new IncompatibleClassChangeError();
        }

        return item;
    }

    /**
     * False for null, for stacks where m_41619_ is true and for any item that no variant's
     * tearItem matches.
     */
    public static boolean isWispTear(ItemStack stack) {
        return fromTearStack(stack) != null;
    }

    public static WispVariant fromTearStack(ItemStack stack) {
        // Null is checked before m_41619_ is called, so callers may pass null.
        if (stack != null && !stack.m_41619_()) {
            for(WispVariant variant : values()) {
                // Variants are tried in declaration order and the first whose tearItem matches is
                // returned.
                if (stack.m_150930_(variant.tearItem())) {
                    return variant;
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
