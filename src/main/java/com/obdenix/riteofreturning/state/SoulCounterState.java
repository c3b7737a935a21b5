/*
 * Keeps a per-player soul count in a compound nested under the player's persistent data, and ties
 * it to a mana bonus that only counts once the from_death_to_life advancement is earned. Every
 * write goes through setSouls, which compares the bonus before and after the write, sends the new
 * count to that player's client, then either grants the gained mana or just resyncs mana. Deaths
 * trim or wipe the count, copy carries the compound over to a new player object, and awarding or
 * revoking the advancement resyncs both counter and mana.
 */
package com.obdenix.riteofreturning.state;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.SoulCounterSyncPacket;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

public class SoulCounterState {
    public static final String ROOT = "RiteOfReturningSoulCounter";
    public static final String SOULS = "Souls";

    public static final ResourceLocation FROM_DEATH_TO_LIFE = new ResourceLocation("riteofreturning", "from_death_to_life");

    /**
     * Creates the nested compound on first access, so callers can read and write it without
     * checking that it exists.
     */
    public static CompoundTag getData(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT)) {
            persistent.m_128365_(ROOT, new CompoundTag());
        }
        return persistent.m_128469_(ROOT);
    }

    public static int getSouls(ServerPlayer player) {
        // Clamped at zero, so a negative value stored in the tag reads as zero.
        return Math.max(0, getData(player).m_128451_(SOULS));
    }

    public static void setSouls(ServerPlayer player, int souls) {
        // The bonus is read before and after the write so that only an increase is granted as
        // mana; with 10 souls and 5 mana per step, going from 19 to 20 souls raises the bonus from
        // 5 to 10 and adds 5 mana.
        int oldManaBonus = getSoulManaBonus(player);
        getData(player).m_128405_(SOULS, Math.max(0, souls));
        int newManaBonus = getSoulManaBonus(player);
        sync(player);
        if (newManaBonus > oldManaBonus) {
            ManaSystem.addMana(player, newManaBonus - oldManaBonus, true);
            return;
        }
        // A falling or unchanged bonus grants nothing, and mana is only resynced.
        ManaSystem.sync(player, 0);
    }

    public static void addSouls(ServerPlayer player, int amount) {
        // Negative amounts count as zero, so addSouls never lowers the count and removeSouls never
        // raises it.
        setSouls(player, getSouls(player) + Math.max(0, amount));
    }

    public static void removeSouls(ServerPlayer player, int amount) {
        setSouls(player, getSouls(player) - Math.max(0, amount));
    }

    public static int getSoulManaBonus(ServerPlayer player) {
        if (!hasFromDeathToLife(player)) {
            return 0;
        }
        // The step size is held at least 1 so the division can't be by zero; integer division
        // drops partial steps, so 25 souls at 10 per step give two steps.
        int soulsPerStep = Math.max(1, CommonConfig.soulCounterSoulsPerManaStep());
        int manaPerStep = CommonConfig.soulCounterManaPerStep();
        return (getSouls(player) / soulsPerStep) * manaPerStep;
    }

    public static void applyDeathPenalty(ServerPlayer player, boolean isLich) {
        if (!hasFromDeathToLife(player)) {
            return;
        }
        int souls = getSouls(player);
        if (souls <= 0) {
            return;
        }
        if (isLich) {
            resetSouls(player);
            player.m_5661_(Component.m_237113_("Your lich death consumed every soul in your counter."), true);
            return;
        }
        // The full configured loss is removed and setSouls clamps the result at zero, while the
        // message reports the loss capped at the current count; with 3 souls and a loss of 5, the
        // count drops to 0 and the message says 3.
        int loss = CommonConfig.soulCounterDeathSoulLoss();
        int actualLoss = Math.min(loss, souls);
        removeSouls(player, loss);
        player.m_5661_(Component.m_237113_("Death claimed " + actualLoss + " souls from your counter."), true);
    }

    public static void resetSouls(ServerPlayer player) {
        setSouls(player, 0);
    }

    public static void copy(Player oldPlayer, Player newPlayer) {
        if (oldPlayer.getPersistentData().m_128441_(ROOT)) {
            // Only copies when the old player has the compound, otherwise the new player's data is
            // left as it is.
            newPlayer.getPersistentData().m_128365_(ROOT, oldPlayer.getPersistentData().m_128469_(ROOT).m_6426_());
        }
    }

    public static boolean hasFromDeathToLife(ServerPlayer player) {
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(FROM_DEATH_TO_LIFE);
        // An advancement that the server cannot find counts as not earned.
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    public static void awardFromDeathToLife(ServerPlayer player) {
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(FROM_DEATH_TO_LIFE);
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, "returned");
        }
        // Both syncs run even when the advancement is missing, because the client's view of the
        // bonus depends on this state.
        sync(player);
        ManaSystem.sync(player, 0);
    }

    public static void revokeFromDeathToLife(ServerPlayer player) {
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(FROM_DEATH_TO_LIFE);
        if (advancement != null) {
            player.m_8960_().m_135998_(advancement, "returned");
        }
        sync(player);
        ManaSystem.sync(player, 0);
    }

    public static void sync(ServerPlayer player) {
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SoulCounterSyncPacket(getSouls(player), hasFromDeathToLife(player))
        );
    }
}
