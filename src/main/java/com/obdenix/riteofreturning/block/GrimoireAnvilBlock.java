/*
 * Turns an anvil into a gem-socketing station. On use it picks a socketable sword and a gem from
 * the player's two hands and hands the pair to SwordSocketHelper. Messages and socketing run only
 * when level.f_46443_ is false, and the same flag sets the returned InteractionResult.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.item.SwordSocketHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class GrimoireAnvilBlock extends AnvilBlock {
    public GrimoireAnvilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();

        // Both start as ItemStack.f_41583_ and keep it when neither hand matches, which the
        // m_41619_ checks below rely on.
        ItemStack sword = ItemStack.f_41583_;
        ItemStack gem = ItemStack.f_41583_;

        // The main hand wins: with socketable swords in both hands, the main-hand one is used.
        // Gems below follow the same order.
        if (SwordSocketHelper.isSocketableSword(mainHand)) {
            sword = mainHand;
        } else if (SwordSocketHelper.isSocketableSword(offHand)) {
            sword = offHand;
        }

        if (SwordSocketHelper.isGem(mainHand)) {
            gem = mainHand;
        } else if (SwordSocketHelper.isGem(offHand)) {
            gem = offHand;
        }

        if (!level.f_46443_) {
            if (sword.m_41619_() || gem.m_41619_()) {
                // With only one of the two found, a lone sword gets the hint to hold a gem, and
                // anything else gets the general usage text.
                if (!sword.m_41619_()) {
                    player.m_5661_(Component.m_237113_("Hold a gem in the other hand to socket it into the sword.")
                        .m_130940_(ChatFormatting.GRAY), true);
                } else {
                    player.m_5661_(Component.m_237113_("Use this anvil to socket gems into Soul Flame swords.")
                        .m_130940_(ChatFormatting.GRAY), true);
                }
            } else {
                // The name is read before socketGem and m_41774_ run, so it comes from the gem
                // stack before it is changed.
                String gemId = SwordSocketHelper.getGemId(gem);
                String gemName = SwordSocketHelper.getGemNameFromId(gemId);

                // Any false result from socketGem is reported as the sword already having two
                // gems.
                if (SwordSocketHelper.socketGem(sword, gem)) {
                    // One gem is taken from the stack only when f_35937_ of the player's m_150110_
                    // is false.
                    if (!player.m_150110_().f_35937_) {
                        gem.m_41774_(1);
                    }

                    player.m_5661_(Component.m_237113_("Socketed " + gemName + " into the sword.")
                        .m_130940_(ChatFormatting.AQUA), true);
                } else {
                    player.m_5661_(Component.m_237113_("That sword already has two gems socketed.")
                        .m_130940_(ChatFormatting.RED), true);
                }
            }
        }

        // The result depends only on level.f_46443_, not on whether socketing happened.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
