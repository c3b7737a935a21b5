/*
 * Extends the parent's m_5922_ handling so that a ServerPlayer, on a level whose f_46443_ flag is
 * false, gains a crystal heart through PlayerCurseState.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.state.PlayerCurseState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CrystalHeartItem extends Item {
    public CrystalHeartItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Super runs first, and its returned stack is passed back unchanged, so the parent's
        // effect on the stack still applies to every entity.
        ItemStack result = super.m_5922_(stack, level, entity);
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            PlayerCurseState.addCrystalHeart(player);
        }
        return result;
    }
}
