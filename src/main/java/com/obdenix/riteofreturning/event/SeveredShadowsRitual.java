/*
 * Checks and performs a ritual that removes a player's Shadow Symbiote. tryStart runs its checks
 * in a fixed order: the player must have a symbiote, the brazier must have a Return Altar at all
 * four diagonal corners, and the nine offerings must all be present across those altars. Any
 * failed check sends the player a message and returns false without changing anything. Only after
 * every check passes does it consume the offerings from each altar, remove the symbiote, drop a
 * Severed Symbiote Core at the player, play particles and a sound, and return true.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SeveredShadowsRitual {
    /**
     * Corners two blocks out on X and Z at the brazier's own height; a brazier at (10, 64, 10) is
     * checked at (12, 64, 12), (8, 64, 12), (12, 64, 8) and (8, 64, 8).
     */
    private static final BlockPos[] ALTAR_OFFSETS = new BlockPos[]{
            new BlockPos(2, 0, 2),
            new BlockPos(-2, 0, 2),
            new BlockPos(2, 0, -2),
            new BlockPos(-2, 0, -2)
    };

    public static boolean tryStart(ServerLevel level, BlockPos brazierPos, ServerPlayer player, ItemStack flameSoulStack) {
        if (!ShadowSymbioteState.hasSymbiote(player)) {
            player.m_5661_(Component.m_237113_("You do not have a Shadow Symbiote to remove.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }

        List<ReturnAltarBlockEntity> altars = findAltars(level, brazierPos);
        // findAltars adds at most one entry per offset, so fewer than four means at least one
        // corner lacks a valid altar.
        if (altars.size() < 4) {
            player.m_5661_(Component
                    .m_237113_("The Rite of Severed Shadows needs four diagonal Return Altars around the Brazier.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
            return false;
        }

        if (!hasAllOfferings(altars)) {
            player.m_5661_(Component
                    .m_237113_("The altars need Soul Ingot, Soulfire Scale, Shadow Scale, Crystal Scale, Dark Wing Membrane, Burning Wing Membrane, Wyvern Heart Shard, Ancient Scale, and Hollow Fang.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
            return false;
        }

        // Consumption comes after every check, so a rejected attempt leaves all altars and the
        // symbiote untouched.
        for (ReturnAltarBlockEntity altar : altars) {
            altar.consumeSeveredShadowsOfferings();
        }
        ShadowSymbioteState.removeSymbiote(player);

        // The core item spawns at the player's position, raised 0.6 blocks.
        ItemEntity core = new ItemEntity(level, player.m_20185_(), player.m_20186_() + 0.6D, player.m_20189_(),
                new ItemStack(ModItems.SEVERED_SYMBIOTE_CORE.get()));
        level.m_7967_(core);

        level.m_8767_(ParticleTypes.f_235898_,
                player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
                120, 1.4D, 1.2D, 1.4D, 0.08D);
        level.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
                90, 1.2D, 1.0D, 1.2D, 0.05D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12556_, SoundSource.PLAYERS, 0.85F, 1.7F);

        player.m_213846_(Component.m_237113_("The Shadow Symbiote is severed from your soul.")
                .m_130940_(ChatFormatting.DARK_AQUA));
        return true;
    }

    /**
     * A corner is kept only when its block is RETURN_ALTAR and its block entity is a
     * ReturnAltarBlockEntity. The list follows the order of ALTAR_OFFSETS, so a corner missing
     * either condition is simply absent.
     */
    private static List<ReturnAltarBlockEntity> findAltars(ServerLevel level, BlockPos brazierPos) {
        List<ReturnAltarBlockEntity> altars = new ArrayList<>();
        for (BlockPos offset : ALTAR_OFFSETS) {
            BlockPos pos = brazierPos.m_121955_(offset);
            if (!level.m_8055_(pos).m_60713_(ModBlocks.RETURN_ALTAR.get())) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof ReturnAltarBlockEntity altar) {
                altars.add(altar);
            }
        }
        return altars;
    }

    /**
     * Returns true only when each of the nine flags was set by at least one altar. An empty list
     * leaves every flag false, so the result is false.
     */
    private static boolean hasAllOfferings(List<ReturnAltarBlockEntity> altars) {
        boolean soulIngot = false;
        boolean soulfire = false;
        boolean shadow = false;
        boolean crystal = false;
        boolean darkMembrane = false;
        boolean burningMembrane = false;
        boolean shard = false;
        boolean ancient = false;
        boolean hollow = false;

        // Each offering may sit on any of the altars
        for (ReturnAltarBlockEntity altar : altars) {
            soulIngot |= altar.hasSeveredSoulIngot();
            soulfire |= altar.hasSeveredSoulfireScale();
            shadow |= altar.hasSeveredShadowScale();
            crystal |= altar.hasSeveredCrystalScale();
            darkMembrane |= altar.hasSeveredDarkMembrane();
            burningMembrane |= altar.hasSeveredBurningMembrane();
            shard |= altar.hasSeveredHeartShard();
            ancient |= altar.hasSeveredAncientScale();
            hollow |= altar.hasSeveredHollowFang();
        }

        return soulIngot && soulfire && shadow && crystal && darkMembrane
                && burningMembrane && shard && ancient && hollow;
    }
}
