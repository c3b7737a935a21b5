package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; receiving it means the sender pressed the key that toggles symbiote climbing.
 */
public class ToggleSymbioteClimbingPacket {

    /**
     * Nothing is written, so decode reads nothing.
     */
    public static void encode(ToggleSymbioteClimbingPacket pkt, FriendlyByteBuf buf) {
    }

    public static ToggleSymbioteClimbingPacket decode(FriendlyByteBuf buf) {
        return new ToggleSymbioteClimbingPacket();
    }

    /**
     * The toggle is queued onto the server thread. A null sender ends the work with no change.
     */
    public static void handle(ToggleSymbioteClimbingPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            if (sp == null) return;

            ShadowSymbioteState.toggleSymbioteClimbing(sp);
        });
        context.setPacketHandled(true);
    }
}
