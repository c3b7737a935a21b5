/*
 * Pillar block whose only behaviour comes from RotatedPillarBlock, so it can be placed along any
 * axis.
 */
package com.obdenix.riteofreturning.block;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class RitualSpireBlock extends RotatedPillarBlock {
    public RitualSpireBlock(BlockBehaviour.Properties properties) { super(properties); }
}
