/*
 * Empty client-to-server message that hands the sending player to LichRitualEvents.toggleLichForm.
 * Encoding writes no bytes and decoding builds a new instance. The toggle runs on the main thread
 * through enqueueWork, and the packet is marked handled right away.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.event.LichRitualEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; receiving it means the sender pressed the X key to toggle lich form.
 */
public class CastLichFormPacket {

    public static void encode(CastLichFormPacket pkt, FriendlyByteBuf buf) {
    }

    public static CastLichFormPacket decode(FriendlyByteBuf buf) {
        return new CastLichFormPacket();
    }

    public static void handle(CastLichFormPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            // With no sending player there is no one to toggle, so the queued task ends here.
            if (sp == null) return;

            LichRitualEvents.toggleLichForm(sp);
        });
        // The packet is marked handled at once, before the queued toggle has run.
        context.setPacketHandled(true);
    }
}
