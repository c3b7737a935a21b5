/*
 * Checks and performs the wisp binding ritual at a ritual brazier. The checks run in order: four
 * return altars on the cardinal axes at the configured distance, then an offering in the brazier,
 * then a readable wisp variant. Each failure sends an action-bar message and returns false. Only
 * after all three pass is the offering consumed and a wisp of that variant, owned by the player,
 * spawned above the brazier with sounds, particles and a chat message.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.entity.WispEntity;
import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WispRitual {
    /**
     * Rebuilt on every call, so the current config value is used; with a distance of 5, the altars
     * sit at z -5 and +5 and at x +5 and -5 from the brazier, on the same Y.
     */
    private static BlockPos[] getCardinalAltarOffsets() {
        int altarDistance = CommonConfig.altarDistance();

        return new BlockPos[] {
                new BlockPos(0, 0, -altarDistance),
                new BlockPos(0, 0, altarDistance),
                new BlockPos(altarDistance, 0, 0),
                new BlockPos(-altarDistance, 0, 0)
        };
    }

    /**
     * Returns true once the offering is consumed and a spawn is attempted; any failed check
     * returns false with the offering left in place.
     */
    public static boolean tryBindWisp(ServerLevel level, BlockPos brazierPos, ServerPlayer player, RitualBrazierBlockEntity brazier) {
        if (!hasReturnAltars(level, brazierPos)) {
            player.m_5661_(Component.m_237113_("The Wisp Binding Ritual needs four Return Altars north, south, east, and west of the Brazier.").m_130940_(ChatFormatting.AQUA), true);
            return false;
        }

        if (!brazier.hasWispRitualOffering()) {
            player.m_5661_(Component.m_237113_("Place one Wisp Tear in the Ritual Brazier.").m_130940_(ChatFormatting.AQUA), true);
            return false;
        }

        WispVariant ritualVariant = brazier.getWispRitualVariant();
        if (ritualVariant == null) {
            player.m_5661_(Component.m_237113_("The tear's wisp energy is unreadable.").m_130940_(ChatFormatting.AQUA), true);
            return false;
        }

        // The offering is consumed before the spawn is attempted.
        brazier.consumeWispRitualOffering(player);
        spawnWisp(level, brazierPos, player, ritualVariant);
        return true;
    }

    private static boolean hasReturnAltars(ServerLevel level, BlockPos center) {
        for (BlockPos offset : getCardinalAltarOffsets()) {
            // The first offset without a return altar block ends the check with false.
            if (!level.m_8055_(center.m_121955_(offset)).m_60713_(ModBlocks.RETURN_ALTAR.get())) {
                return false;
            }
        }

        return true;
    }

    private static void spawnWisp(ServerLevel level, BlockPos brazierPos, ServerPlayer player, WispVariant variant) {
        WispEntity wisp = ModEntities.WISP.get().m_20615_(level);
        if (wisp == null) {
            player.m_5661_(Component.m_237113_("The wisp failed to form.").m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Variant and owner are applied again after spawn finalization in case it resets them
        wisp.setWispVariant(variant);
        wisp.setTamedOwner(player.m_20148_());
        // Centres the wisp on the brazier block, 1.35 blocks above its base, facing a random yaw
        // from 0 to 360 degrees.
        wisp.m_7678_(
                brazierPos.m_123341_() + 0.5,
                brazierPos.m_123342_() + 1.35,
                brazierPos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F,
                0.0F
        );
        // Finalized as a summoned mob, using the difficulty at the brazier and no extra spawn
        // data.
        wisp.m_6518_(level, level.m_6436_(brazierPos), MobSpawnType.MOB_SUMMONED, null, null);
        wisp.setWispVariant(variant);
        wisp.setTamedOwner(player.m_20148_());
        level.m_7967_(wisp);

        // Plays two sounds at the brazier; the null player means no player is excluded from
        // hearing them.
        level.m_5594_(null, brazierPos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.3F, 1.4F);
        level.m_5594_(null, brazierPos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.0F, 1.2F);
        // A burst of 90 variant-coloured dust, spread 0.65 horizontally and 0.45 vertically,
        // followed by 20 of a second particle type.
        level.m_8767_(
                variant.dust(1.2F),
                brazierPos.m_123341_() + 0.5,
                brazierPos.m_123342_() + 1.25,
                brazierPos.m_123343_() + 0.5,
                90,
                0.65,
                0.45,
                0.65,
                0.025
        );
        level.m_8767_(
                ParticleTypes.f_123810_,
                brazierPos.m_123341_() + 0.5,
                brazierPos.m_123342_() + 1.25,
                brazierPos.m_123343_() + 0.5,
                20,
                0.45,
                0.45,
                0.45,
                0.02
        );

        // The bond message is sent in the variant's own chat colour.
        player.m_213846_(Component.m_237113_("A " + variant.displayName() + " has bonded to you.").m_130940_(variant.chatColor()));
    }
}
