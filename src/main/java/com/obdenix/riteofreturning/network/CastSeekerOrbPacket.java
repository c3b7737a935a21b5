package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.item.SeekerOrbItem;
import com.obdenix.riteofreturning.item.SoulfireBroadswordItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; receiving it means the sender pressed the G key.
 */
public class CastSeekerOrbPacket {

    /**
     * Nothing is written, so decode reads nothing.
     */
    public static void encode(CastSeekerOrbPacket pkt, FriendlyByteBuf buf) {
    }

    public static CastSeekerOrbPacket decode(FriendlyByteBuf buf) {
        return new CastSeekerOrbPacket();
    }

    /**
     * The work is queued onto the server thread. A null sender ends it before any item is asked.
     */
    public static void handle(CastSeekerOrbPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            if (sp == null) return;

            // Each item call returns false when its item is not held, so the first held one
            // takes the key. The orb checks its own hands and comes last.
            if (SoulfireBroadswordItem.tryCastSeekerAbility(sp)) return;
            if (DeathsShadowItem.tryCastGAbility(sp)) return;
            // Reached only when both calls above returned false.
            SeekerOrbItem.cast(sp);
        });
        context.setPacketHandled(true);
    }
}
