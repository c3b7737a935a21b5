/*
 * Tells the client whether lich form is enabled for the player with the given UUID, passing both
 * values to LichClientData.set. Decode reads the id and then the boolean, mirroring the order
 * encode writes them.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.LichClientData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class LichFormSyncPacket {

    private final UUID playerId;
    private final boolean enabled;

    public LichFormSyncPacket(UUID playerId, boolean enabled) {
        this.playerId = playerId;
        this.enabled = enabled;
    }

    public static void encode(LichFormSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerId);
        buf.writeBoolean(pkt.enabled);
    }

    public static LichFormSyncPacket decode(FriendlyByteBuf buf) {
        return new LichFormSyncPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(LichFormSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The client-only wrapper keeps LichClientData off a dedicated server, and the queued
            // work runs on the main thread.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    LichClientData.set(pkt.playerId, pkt.enabled)
            );
        });
        context.setPacketHandled(true);
    }
}
