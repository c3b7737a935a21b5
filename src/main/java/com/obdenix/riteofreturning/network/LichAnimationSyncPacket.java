/*
 * Sends a player's UUID and a cast-variant number from server to client, where
 * LichClientData.triggerCastAnimation receives them. Decode reads the id and then the int, in the
 * same order encode writes them; Java evaluates constructor arguments left to right, which keeps
 * that pairing intact.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.LichClientData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class LichAnimationSyncPacket {

    private final UUID playerId;
    private final int castVariant;

    public LichAnimationSyncPacket(UUID playerId, int castVariant) {
        this.playerId = playerId;
        this.castVariant = castVariant;
    }

    public static void encode(LichAnimationSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerId);
        buf.writeInt(pkt.castVariant);
    }

    public static LichAnimationSyncPacket decode(FriendlyByteBuf buf) {
        return new LichAnimationSyncPacket(buf.m_130259_(), buf.readInt());
    }

    public static void handle(LichAnimationSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // DistExecutor runs this only on the client dist, so a dedicated server never loads
            // the client-side class.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    LichClientData.triggerCastAnimation(pkt.playerId, pkt.castVariant)
            );
        });
        context.setPacketHandled(true);
    }
}
