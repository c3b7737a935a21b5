// Stand-in for Minecraft's Containers, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public class Containers {
    // dropContents of a container at a block
    public static void m_19002_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        }
    }

    // dropItemStack: spawns item entities of at most the item's stack size
    public static void m_18992_(net.minecraft.world.level.Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            // The game uses random sizes, offsets and motion.
            ItemStack part = stack.m_41620_(Math.max(1, stack.m_41741_()));
            level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, part));
        }
    }
}
