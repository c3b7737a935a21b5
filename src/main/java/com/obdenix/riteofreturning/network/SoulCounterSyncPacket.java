/*
 * Pushes a soul count and an unlocked flag from server to client, where SoulCounterClientData.set
 * receives them. They are written as an int and then a boolean, and decode depends on
 * left-to-right argument evaluation to read them back in that order.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.SoulCounterClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SoulCounterSyncPacket {

    private final int souls;
    private final boolean unlocked;

    public SoulCounterSyncPacket(int souls, boolean unlocked) {
        this.souls = souls;
        this.unlocked = unlocked;
    }

    public static void encode(SoulCounterSyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.souls);
        buf.writeBoolean(pkt.unlocked);
    }

    public static SoulCounterSyncPacket decode(FriendlyByteBuf buf) {
        return new SoulCounterSyncPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(SoulCounterSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The client update is queued to the main thread and skipped off the client dist, and the
        // packet is marked handled without waiting for it.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SoulCounterClientData.set(pkt.souls, pkt.unlocked)));
        c.setPacketHandled(true);
    }
}
