/*
 * Carries a title, a list of ability names and a selected index from server to client, where
 * ItemAbilityWheelOverlay.show receives them. On the wire the title comes first, then a name
 * count, then each name, then the selected int. Decode reads that same layout back.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.client.ItemAbilityWheelOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ShowItemAbilityWheelPacket {

    private final String title;
    private final String[] names;
    private final int selected;

    public ShowItemAbilityWheelPacket(String title, String[] names, int selected) {
        this.title = title;
        // A null names array becomes an empty one, so encode can always take its length and
        // iterate it.
        this.names = names == null ? new String[0] : names;
        this.selected = selected;
    }

    public static void encode(ShowItemAbilityWheelPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.title);
        buf.writeInt(pkt.names.length);
        for (String name : pkt.names) {
            buf.m_130070_(name);
        }
        buf.writeInt(pkt.selected);
    }

    public static ShowItemAbilityWheelPacket decode(FriendlyByteBuf buf) {
        String title = buf.m_130277_();
        // The read count is clamped to 0–64 before the array is built. A negative count gives an
        // empty array, and a count of 100 gives 64 entries.
        int size = Math.max(0, Math.min(64, buf.readInt()));
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = buf.m_130277_();
        }
        int selected = buf.readInt();
        return new ShowItemAbilityWheelPacket(title, names, selected);
    }

    public static void handle(ShowItemAbilityWheelPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ItemAbilityWheelOverlay.show(pkt.title, pkt.names, pkt.selected)));
        c.setPacketHandled(true);
    }
}
