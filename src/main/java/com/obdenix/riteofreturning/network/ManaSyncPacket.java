/*
 * Carries three ints from server to client and stores them in ManaClientData. encode and decode
 * must keep the same field order: mana, maxMana, then showTicks, each as a four-byte int. The
 * handler queues the update on the main thread and runs it only on a client.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.ManaClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client sync of the player's mana, max mana and how many ticks the bar stays shown.
 */
public class ManaSyncPacket {

    private final int mana;
    private final int maxMana;
    private final int showTicks;

    public ManaSyncPacket(int mana, int maxMana, int showTicks) {
        this.mana = mana;
        this.maxMana = maxMana;
        this.showTicks = showTicks;
    }

    public static void encode(ManaSyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.mana);
        buf.writeInt(pkt.maxMana);
        buf.writeInt(pkt.showTicks);
    }

    public static ManaSyncPacket decode(FriendlyByteBuf buf) {
        // Java evaluates the arguments left to right, so the three reads land in mana, maxMana and
        // showTicks in the order encode wrote them.
        return new ManaSyncPacket(buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(ManaSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // DistExecutor runs the ManaClientData update only on the client dist, so this client-side
        // class is not touched on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ManaClientData.update(pkt.mana, pkt.maxMana, pkt.showTicks)));
        c.setPacketHandled(true);
    }
}
