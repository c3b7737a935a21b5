// Stand-in for Minecraft's BonemealableBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Declares no success-chance method, unlike the real interface's isBonemealSuccess.
 */
public interface BonemealableBlock {
    // isValidBonemealTarget
    boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient);

    // performBonemeal
    void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state);
}
