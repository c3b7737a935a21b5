/*
 * Client-to-server message with an empty body: encode writes nothing and decode makes a fresh
 * instance. On receipt, the server queues PlayerCurseState.beginAccursedLife for the sending
 * player and marks the packet handled.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.state.PlayerCurseState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; sent by the death screen's "Begin Accursed Life" button.
 */
public class BeginAccursedLifePacket {

    public static void encode(BeginAccursedLifePacket pkt, FriendlyByteBuf buf) {
    }

    public static BeginAccursedLifePacket decode(FriendlyByteBuf buf) {
        return new BeginAccursedLifePacket();
    }

    public static void handle(BeginAccursedLifePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Handlers run on the network thread, so the state change is queued to run on the server's
        // main thread.
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            // A null sender means the message did not come from a player, and it is ignored.
            if (sp == null) return;

            PlayerCurseState.beginAccursedLife(sp);
        });
        context.setPacketHandled(true);
    }
}
