/*
 * Ritual pillar that almost nothing can break, used to start the lich ritual. Creative-style
 * players break it at once, a player holding Items.f_42395_ in the main hand mines it slowly, and
 * any other tool or an empty hand makes no progress. A main-hand use on the server passes the
 * level, position and player to LichRitualEvents.tryActivateFromBlock.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.event.LichRitualEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class RitualTowerCoreBlock extends RotatedPillarBlock {
    // Only a netherite pickaxe can break the core; 1200 ticks of mining.
    private static final float NETHERITE_PICKAXE_PROGRESS_PER_TICK = 1.0F / 1200.0F;

    public RitualTowerCoreBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // When the player's f_35937_ ability flag is set, progress 1.0 breaks the block in a
        // single tick.
        if (player.m_150110_().f_35937_) return 1.0F;
        ItemStack held = player.m_21205_();
        // The check is on item type alone, so enchantments and the tool's mining speed do not
        // matter: always 1/1200 per tick, one minute at 20 ticks per second.
        if (held.m_150930_(Items.f_42395_)) return NETHERITE_PICKAXE_PROGRESS_PER_TICK;
        // Zero progress means every other item, or an empty hand, can never break it.
        return 0.0F;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The off hand is ignored so one click cannot trigger activation twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The activation result is not checked; the use reports SUCCESS whether or not the ritual
        // started.
        LichRitualEvents.tryActivateFromBlock(level, pos, player);
        return InteractionResult.SUCCESS;
    }
}
