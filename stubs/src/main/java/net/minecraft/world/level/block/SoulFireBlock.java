// Stand-in for Minecraft's SoulFireBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SoulFireBlock extends BaseFireBlock {
    public SoulFireBlock(BlockBehaviour.Properties properties) {
        super(properties, 2.0F);
    }

    // canSurviveOnBlock: soul sand or soul soil below
    public static boolean m_154650_(BlockState state) {
        // Two fixed blocks; Minecraft reads a tag.
        return state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return m_154650_(level.m_8055_(pos.m_7495_()));
    }
}
