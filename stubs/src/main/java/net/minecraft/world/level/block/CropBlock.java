// Stand-in for Minecraft's CropBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * There is no random-tick growth or farmland and light check here, so only bonemeal raises the
 * age.
 */
public class CropBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52244_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52244_);
    }

    public int m_7419_() {
        return 7;
    }

    protected int m_52305_(BlockState state) {
        return state.m_61143_(f_52244_);
    }

    /**
     * Clamps the age to 0 to 7, unlike the game, which sets it unchecked and throws when it is out
     * of range.
     */
    public BlockState m_52289_(int age) {
        return m_49966_().m_61124_(f_52244_, Math.max(0, Math.min(m_7419_(), age)));
    }

    public boolean m_52307_(BlockState state) {
        return m_52305_(state) >= m_7419_();
    }

    // growCrops: 2 to 5 stages
    public void m_52263_(Level level, BlockPos pos, BlockState state) {
        int age = m_52305_(state) + 2 + level.f_46441_.m_188503_(4);
        level.m_7731_(pos, m_52289_(age), 2);
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return !m_52307_(state);
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        m_52263_(level, pos, state);
    }
}
