// Stand-in for Minecraft's BlockGetter, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    // clip: first block the ray hits
    BlockHitResult m_45547_(ClipContext context);

    // getMinBuildHeight
    int m_141937_();

    // getMaxBuildHeight
    int m_151558_();
}
