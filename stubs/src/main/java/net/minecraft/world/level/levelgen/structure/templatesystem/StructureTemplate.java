// Stand-in for Minecraft's StructureTemplate, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

// A saved block layout: the blocks at offsets from its corner.
public class StructureTemplate {
    private final List<BlockInfo> blocks = new ArrayList<>();

    public void addBlock(BlockPos offset, BlockState state) {
        blocks.add(new BlockInfo(offset, state));
    }

    // placeInWorld: puts every block at pos + offset
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        // Pivot, settings and random are ignored; Minecraft's transforms by them.
        for (BlockInfo info : blocks) {
            level.m_7731_(pos.m_7918_(info.pos().m_123341_(), info.pos().m_123342_(), info.pos().m_123343_()), info.state(), flags);
        }
        return true;
    }

    public record BlockInfo(BlockPos pos, BlockState state) {
    }
}
