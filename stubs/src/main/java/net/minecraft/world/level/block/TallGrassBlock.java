// Stand-in for Minecraft's TallGrassBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Not bonemealable here.
 */
public class TallGrassBlock extends Block {
    public TallGrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
