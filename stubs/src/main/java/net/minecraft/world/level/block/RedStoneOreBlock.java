// Stand-in for Minecraft's RedStoneOreBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Nothing here ever lights it; the real ore lights when touched, and random ticks put it out.
 */
public class RedStoneOreBlock extends Block {
    public static final BooleanProperty f_55450_ = BlockStateProperties.f_61443_;

    public RedStoneOreBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_55450_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_55450_);
    }
}
