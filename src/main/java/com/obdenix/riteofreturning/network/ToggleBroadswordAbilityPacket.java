package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SoulfireBroadswordItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; receiving it means the sender pressed the C key to cycle the held item's mode.
 */
public class ToggleBroadswordAbilityPacket {

    /**
     * Nothing is written, so decode reads nothing.
     */
    public static void encode(ToggleBroadswordAbilityPacket pkt, FriendlyByteBuf buf) {
    }

    public static ToggleBroadswordAbilityPacket decode(FriendlyByteBuf buf) {
        return new ToggleBroadswordAbilityPacket();
    }

    /**
     * The work is queued onto the server thread. A null sender ends it before any item is asked.
     */
    public static void handle(ToggleBroadswordAbilityPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            if (sp == null) return;

            // Each toggle returns false when its item is not held, so the first held one cycles.
            if (SoulfireBroadswordItem.toggleRightClickAbilityMode(sp)) return;
            if (DeathsShadowItem.toggleRightClickAbilityMode(sp)) return;
            // Reached only when both toggles above returned false. Its own result is ignored,
            // since no toggle follows it.
            SoulSpearItem.toggleSpearAbilityMode(sp);
        });
        context.setPacketHandled(true);
    }
}
