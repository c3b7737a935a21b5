package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; receiving it means the sender pressed the key that steps the selected symbiote
 * ability, or the selected lich spell for a player in lich form (a lich has no symbiote).
 */
public class CycleSymbioteAbilityPacket {

    /**
     * Nothing is written, so decode reads nothing.
     */
    public static void encode(CycleSymbioteAbilityPacket pkt, FriendlyByteBuf buf) {
    }

    public static CycleSymbioteAbilityPacket decode(FriendlyByteBuf buf) {
        return new CycleSymbioteAbilityPacket();
    }

    public static void handle(CycleSymbioteAbilityPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            if (sp == null) return;

            // The lich check goes first and returns false for a player not in lich form. Only then
            // does the symbiote cycle.
            if (!LichRitualEvents.cycleSelectedLichAbility(sp)) {
                ShadowSymbioteState.cycleSelectedSymbioteAbility(sp);
            }
        });
        context.setPacketHandled(true);
    }
}
