/*
 * Carries a single selected index from server to client, where SymbioteAbilityWheelOverlay.show
 * receives it to open the symbiote wheel.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.SymbioteAbilityWheelOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ShowSymbioteWheelPacket {

    private final int selected;

    public ShowSymbioteWheelPacket(int selected) {
        this.selected = selected;
    }

    public static void encode(ShowSymbioteWheelPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.selected);
    }

    public static ShowSymbioteWheelPacket decode(FriendlyByteBuf buf) {
        return new ShowSymbioteWheelPacket(buf.readInt());
    }

    public static void handle(ShowSymbioteWheelPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The work is queued to the main thread and limited to the client dist, so the overlay
        // class is never loaded on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SymbioteAbilityWheelOverlay.show(pkt.selected)));
        c.setPacketHandled(true);
    }
}
