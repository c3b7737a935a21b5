/*
 * Forms a Seeker Orb when return altars stand exactly 4 blocks north and south of a brazier and
 * carry one heart offering and one soul offering, in either order. If any check fails it returns
 * false and changes nothing. On success it consumes both offerings, gives the orb to the player or
 * drops it, and plays sound and particles.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public class SeekerOrbRitual {
    /**
     * Returns true only when an orb was made.
     */
    public static boolean tryCreateOrb(ServerLevel level, BlockPos brazierPos, ServerPlayer player, ItemStack flameSoulStack) {
        BlockPos northPos = brazierPos.m_122013_(4);
        BlockPos southPos = brazierPos.m_122020_(4);
        if (!(level.m_8055_(northPos).m_60713_(ModBlocks.RETURN_ALTAR.get())
                && level.m_8055_(southPos).m_60713_(ModBlocks.RETURN_ALTAR.get()))) {
            return false;
        }
        // The block check alone is not enough: both positions must also hold altar block entities
        // before their offerings can be read.
        if (!(level.m_7702_(northPos) instanceof ReturnAltarBlockEntity northAltar)
                || !(level.m_7702_(southPos) instanceof ReturnAltarBlockEntity southAltar)) {
            return false;
        }
        boolean northHeartSouthSoul = northAltar.hasSeekerHeartOffering() && southAltar.hasSeekerSoulOffering();
        boolean northSoulSouthHeart = northAltar.hasSeekerSoulOffering() && southAltar.hasSeekerHeartOffering();
        if (!northHeartSouthSoul && !northSoulSouthHeart) {
            return false;
        }

        // Offerings are consumed only after every check passes, so a failed attempt leaves both
        // altars as they were.
        northAltar.consumeSeekerOffering();
        southAltar.consumeSeekerOffering();

        ItemStack orb = new ItemStack(ModItems.SEEKER_ORB.get());
        // If the inventory can't take the orb, it is dropped near the player instead.
        if (!player.m_150109_().m_36054_(orb)) {
            player.m_36176_(orb, false);
        }

        level.m_5594_(null, brazierPos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.4F, 1.6F);
        level.m_5594_(null, brazierPos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.2F, 0.85F);
        for (int i = 0; i < 80; i++) {
            // The step is π/40, so 80 steps make one full circle of radius 1.8. Heights cycle
            // through 8 levels 0.08 apart, from 1.0 to 1.56 above the brazier.
            double angle = 0.07853981633974483D * i;
            double x = brazierPos.m_123341_() + 0.5D + Math.cos(angle) * 1.8D;
            double y = brazierPos.m_123342_() + 1.0D + (i % 8) * 0.08D;
            double z = brazierPos.m_123343_() + 0.5D + Math.sin(angle) * 1.8D;
            level.m_8767_(ParticleTypes.f_123746_, x, y, z, 1, 0.0D, 0.02D, 0.0D, 0.01D);
        }
        // true sends the message to the action bar rather than to chat.
        player.m_5661_(Component.m_237113_("The Seeker Orb forms from the ritual."), true);
        return true;
    }
}
