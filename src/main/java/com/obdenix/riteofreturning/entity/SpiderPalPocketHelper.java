/*
 * Reads and writes spider-pal state in the NBT of the crown item a player wears through Curios.
 * Every player-level query goes through getEquippedCrown. Tags record whether the pal rides in the
 * crown, whether the crown is bound or a skitter crown, and the pal variant. Setting in-crown or
 * skitter also binds the crown, and binding creates a random UUID for it.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModItems;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class SpiderPalPocketHelper {
    public static final String CROWN_TAG = "RiteOfReturningSpiderPalInCrown";
    public static final String CROWN_ID_TAG = "RiteOfReturningSpiderCrownId";
    public static final String CROWN_BOUND_TAG = "RiteOfReturningSpiderBound";
    public static final String SKITTER_CROWN_TAG = "RiteOfReturningSkitterStalkerCrown";
    public static final String SPIDER_VARIANT_TAG = "RiteOfReturningSpiderPalVariant";

    public static boolean isSpiderCrown(ItemStack stack) {
        // Empty stacks are rejected first, before the item comparison.
        return !stack.m_41619_() && stack.m_150930_(ModItems.CROWN_OF_THE_SPIDER.get());
    }

    public static Optional<ItemStack> getEquippedCrown(Player player) {
        // Only the first matching curio is considered. If that one sits outside the "head" slot,
        // the result is empty even when another crown is worn on the head.
        return CuriosApi.getCuriosInventory(player)
                .resolve()
                .flatMap(handler -> handler.findFirstCurio(stack -> stack.m_150930_(ModItems.CROWN_OF_THE_SPIDER.get())))
                .filter(slot -> "head".equals(slot.slotContext().identifier()))
                .map(SlotResult::stack);
    }

    public static boolean hasSpiderCrown(Player player) {
        return getEquippedCrown(player).isPresent();
    }

    /**
     * Gets or creates the stack's tag and stores a random UUID on first call, so even a read
     * changes the item. Later calls return the same id.
     */
    public static UUID getOrCreateCrownId(ItemStack crown) {
        CompoundTag tag = crown.m_41784_();

        if (!tag.m_128403_(CROWN_ID_TAG)) {
            tag.m_128362_(CROWN_ID_TAG, UUID.randomUUID());
        }

        return tag.m_128342_(CROWN_ID_TAG);
    }

    public static Optional<UUID> getEquippedCrownId(Player player) {
        // May write a new id onto the worn crown as a side effect.
        return getEquippedCrown(player).map(SpiderPalPocketHelper::getOrCreateCrownId);
    }

    public static Optional<ItemStack> getEquippedCrownWithId(Player player, UUID crownId) {
        return getEquippedCrown(player)
                .filter(stack -> getOrCreateCrownId(stack).equals(crownId));
    }

    public static boolean isWearingCrownId(Player player, UUID crownId) {
        // A null id returns false without looking up the crown.
        if (crownId == null) {
            return false;
        }

        return getEquippedCrownId(player)
                .map(crownId::equals)
                .orElse(false);
    }

    /**
     * Non-crown stacks are ignored. Binding makes sure an id exists, while unbinding keeps any id
     * already stored.
     */
    public static void setBound(ItemStack crown, boolean bound) {
        if (!isSpiderCrown(crown)) {
            return;
        }

        crown.m_41784_().m_128379_(CROWN_BOUND_TAG, bound);

        if (bound) {
            getOrCreateCrownId(crown);
        }
    }

    public static boolean isBound(ItemStack crown) {
        return isSpiderCrown(crown)
                && crown.m_41784_().m_128471_(CROWN_BOUND_TAG);
    }

    /**
     * A skitter crown is always also bound; clearing skitter leaves the bound flag set.
     */
    public static void setSkitterCrown(ItemStack crown, boolean skitter) {
        if (!isSpiderCrown(crown)) {
            return;
        }

        crown.m_41784_().m_128379_(SKITTER_CROWN_TAG, skitter);

        if (skitter) {
            setBound(crown, true);
        }
    }

    public static void setSpiderVariant(ItemStack crown, SpiderPalVariant variant) {
        if (!isSpiderCrown(crown) || variant == null) {
            return;
        }

        crown.m_41784_().m_128405_(SPIDER_VARIANT_TAG, variant.id());
    }

    /**
     * Non-crowns and crowns without a stored variant both give DEFAULT; otherwise the stored int
     * goes through SpiderPalVariant.byId.
     */
    public static SpiderPalVariant getSpiderVariant(ItemStack crown) {
        if (!isSpiderCrown(crown)) {
            return SpiderPalVariant.DEFAULT;
        }

        CompoundTag tag = crown.m_41784_();

        if (!tag.m_128441_(SPIDER_VARIANT_TAG)) {
            return SpiderPalVariant.DEFAULT;
        }

        return SpiderPalVariant.byId(tag.m_128451_(SPIDER_VARIANT_TAG));
    }

    public static boolean isSkitterCrown(ItemStack crown) {
        return isSpiderCrown(crown)
                && crown.m_41784_().m_128471_(SKITTER_CROWN_TAG);
    }

    public static boolean hasSkitterCrown(Player player) {
        return getEquippedCrown(player)
                .map(SpiderPalPocketHelper::isSkitterCrown)
                .orElse(false);
    }

    /**
     * Returns false when no crown is worn on the head.
     */
    public static boolean isInCrown(Player player) {
        return getEquippedCrown(player)
                .map(SpiderPalPocketHelper::isInCrown)
                .orElse(false);
    }

    public static boolean isInCrown(ItemStack crown) {
        return isSpiderCrown(crown)
                && crown.m_41784_().m_128471_(CROWN_TAG);
    }

    /**
     * No-op when no crown is worn on the head.
     */
    public static void setInCrown(Player player, boolean inCrown) {
        getEquippedCrown(player).ifPresent(crown -> setInCrown(crown, inCrown));
    }

    /**
     * Setting false clears only the in-crown flag; the crown stays bound.
     */
    public static void setInCrown(ItemStack crown, boolean inCrown) {
        if (!isSpiderCrown(crown)) {
            return;
        }

        crown.m_41784_().m_128379_(CROWN_TAG, inCrown);

        if (inCrown) {
            setBound(crown, true);
        }
    }

    /**
     * Sends the text as a literal component, so it is not translated.
     */
    public static void sendMessage(Player player, String message) {
        player.m_5661_(Component.m_237113_(message), false);
    }
}
