package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.registry.ModBlocks;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Ritual layouts and player actions shared by the brazier tests (region x 2000-3000, z 0-1000). */
public final class RitualSetup {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private RitualSetup() {
    }

    public static void place(ServerLevel level, BlockPos pos, Block block) {
        level.m_46597_(pos, block.m_49966_());
    }

    /** A brazier with a Return Altar d blocks north, south, east and west. */
    public static void brazierWithAltars(ServerLevel level, BlockPos brazier, int d) {
        place(level, brazier, ModBlocks.RITUAL_BRAZIER.get());
        for (BlockPos altar : cardinal(brazier, d)) {
            place(level, altar, ModBlocks.RETURN_ALTAR.get());
        }
    }

    /**
     * Four positions d blocks from center, one per horizontal direction. brazierWithAltars puts an
     * altar on each.
     */
    public static BlockPos[] cardinal(BlockPos center, int d) {
        return new BlockPos[]{center.m_122013_(d), center.m_122020_(d), center.m_122030_(d), center.m_122025_(d)};
    }

    /** Right-clicks the block with the main hand, as the player opening its menu. */
    public static void open(Host host, ServerPlayer player, BlockPos pos) {
        host.useItemOn(player, InteractionHand.MAIN_HAND, pos, Direction.UP);
    }

    /** Puts the stack in hotbar slot 8, shift-clicks it into the open menu and answers what is left. */
    public static ItemStack shiftIn(ServerPlayer player, ItemStack stack) {
        // Whatever hotbar slot 8 held is overwritten. Only the menu slot backed by inventory index
        // 8 is shift-clicked. If the open menu has no such slot, the stack comes back whole.
        player.m_150109_().m_6836_(8, stack);
        for (Slot slot : player.f_36096_.f_38839_) {
            if (slot.f_40218_ == player.m_150109_() && slot.m_150661_() == 8) {
                player.f_36096_.m_150399_(slot.f_40219_, 0, ClickType.QUICK_MOVE, player);
            }
        }
        ItemStack left = player.m_150109_().m_8020_(8);
        // Slot 8 is emptied so leftovers never reach count() or the next shiftIn.
        player.m_150109_().m_6836_(8, ItemStack.f_41583_);
        return left;
    }

    /** Opens the block's menu, shift-clicks the stack in and closes the menu. */
    public static ItemStack offer(Host host, ServerPlayer player, BlockPos pos, ItemStack stack) {
        open(host, player, pos);
        ItemStack left = shiftIn(player, stack);
        player.m_6915_();
        return left;
    }

    /**
     * Matches a substring of any message sent so far, not just the last, so an earlier message can
     * satisfy a later check.
     */
    public static boolean sent(ServerPlayer player, String text) {
        for (Component message : player.sentMessages) {
            if (message.getString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums stack sizes over every inventory slot holding the item.
     */
    public static int count(Player player, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                n += stack.m_41613_();
            }
        }
        return n;
    }

    /** Clears blocks and non-player entities in the box around center. */
    public static void clear(ServerLevel level, BlockPos center, int r) {
        // The box reaches r blocks out on both horizontal axes and 4 blocks up and down.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -4, -r), center.m_7918_(r, 4, r))) {
            if (!level.m_8055_(pos).m_60795_()) {
                level.m_46597_(pos.m_7949_(), Blocks.f_50016_.m_49966_());
            }
        }
        for (Entity entity : level.allEntities()) {
            // Players always stay. The bound is (r + 16) squared: for r = 6 it is 484.
            if (!(entity instanceof Player) && entity.m_20182_().m_82557_(net.minecraft.world.phys.Vec3.m_82512_(center)) < (r + 16) * (r + 16)) {
                entity.m_146870_();
            }
        }
    }
}
