/*
 * Server-to-client message holding one selected index, which the client passes to
 * LichAbilityWheelOverlay.show.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.LichAbilityWheelOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ShowLichWheelPacket {

    private final int selected;

    public ShowLichWheelPacket(int selected) {
        this.selected = selected;
    }

    public static void encode(ShowLichWheelPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.selected);
    }

    public static ShowLichWheelPacket decode(FriendlyByteBuf buf) {
        return new ShowLichWheelPacket(buf.readInt());
    }

    public static void handle(ShowLichWheelPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The overlay call runs only on the client dist and is queued to the main thread rather
        // than run where the packet arrived.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                LichAbilityWheelOverlay.show(pkt.selected)));
        c.setPacketHandled(true);
    }
}
