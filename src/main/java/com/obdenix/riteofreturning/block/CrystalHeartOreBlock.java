/*
 * Gives a block a fixed per-tick break progress that depends only on the player: a flag on the
 * player yields 1.0, holding one specific item yields 1/900, and anything else yields zero.
 */
package com.obdenix.riteofreturning.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CrystalHeartOreBlock extends Block {
    // Full break takes 900 ticks with a netherite pickaxe
    private static final float NETHERITE_PICKAXE_PROGRESS_PER_TICK = 1.0F / 900.0F;

    public CrystalHeartOreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // Creative players break instantly; otherwise only a netherite pickaxe makes progress
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // This check runs first, so when the flag is set the held item is never inspected.
        if (player.m_150110_().f_35937_) {
            return 1.0F;
        }
        // At 1/900 per tick, progress reaches 1.0 after 900 ticks.
        if (player.m_21205_().m_150930_(Items.f_42395_)) {
            return NETHERITE_PICKAXE_PROGRESS_PER_TICK;
        }
        // With zero per tick, progress never accumulates toward a break.
        return 0.0F;
    }
}
