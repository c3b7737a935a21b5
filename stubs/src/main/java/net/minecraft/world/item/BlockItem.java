// Stand-in for Minecraft's BlockItem, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    // getBlock
    public Block m_40614_() {
        return block;
    }

    // useOn: places the block
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    // place: puts the block's default state where the context points
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) {
            return InteractionResult.FAIL;
        }
        // This stub always places the block's default state, unlike Minecraft, which asks the
        // block for its placement state and fails when that is null; no place sound is played here
        // either.
        BlockState state = block.m_49966_();
        if (!context.m_43725_().m_7731_(context.m_8083_(), state, 11)) {
            return InteractionResult.FAIL;
        }
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }
}
