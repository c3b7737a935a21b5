// Stand-in for Minecraft's BlockColors: no block registers a tint here, so every colour is -1.
package net.minecraft.client.renderer.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    public int m_92577_(BlockState state, Level level, BlockPos pos, int tintIndex) {
        return -1;
    }
}
