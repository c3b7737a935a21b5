// Stand-in for Minecraft's AnvilBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Extends Block, not FallingBlock, and has no facing state, unlike the game's anvil.
 */
public class AnvilBlock extends Block {
    public AnvilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
