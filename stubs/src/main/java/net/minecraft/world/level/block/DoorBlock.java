// Stand-in for Minecraft's DoorBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DoorBlock extends Block {
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        m_49959_(m_49966_().m_61124_(f_52727_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers one property only; the real door also has facing, half, hinge and powered
        // properties.
        builder.m_61104_(f_52727_);
    }
}
