package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.AutoAccursedRespawnClientHandler;
import com.obdenix.riteofreturning.state.PlayerCurseState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Carries no data and goes both ways. The death screen sends it to the server; for an accursed
 * player the server sends it back, and the client then respawns without the death screen.
 */
public class RequestAccursedRespawnPacket {

    public static void encode(RequestAccursedRespawnPacket pkt, FriendlyByteBuf buf) {
    }

    public static RequestAccursedRespawnPacket decode(FriendlyByteBuf buf) {
        return new RequestAccursedRespawnPacket();
    }

    public static void handle(RequestAccursedRespawnPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is read before queueing to pick the direction. A packet from a player has
        // one; the client's copy has none.
        ServerPlayer sp = context.getSender();
        if (sp != null) {
            // Server side: only an accursed player gets the automatic respawn.
            context.enqueueWork(() -> {
                // Checked on the server thread, so the curse state read here is current.
                if (PlayerCurseState.isAccursed(sp)) {
                    // The reply is the same empty packet, sent only to this player.
                    ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new RequestAccursedRespawnPacket());
                }
            });
        } else {
            // Client side: the server's answer, so the death screen is skipped.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    AutoAccursedRespawnClientHandler.handle()));
        }
        context.setPacketHandled(true);
    }
}
