/*
 * Handles a client's request, on the server, to cast whatever ability sits in a numbered slot.
 * Each possible source is tried in a fixed priority order, and the first one that reports success
 * ends the handling. The order is quick lich abilities first, then Death's Shadow key abilities
 * for slots up to 2, then the symbiote for slot 3, then accursed slots 3 and 4, and finally sword
 * socket abilities.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.item.SwordSocketHelper;
import com.obdenix.riteofreturning.state.AccursedAbilityState;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CastSocketGemPacket {

    /**
     * Raw slot index from the client. Which branch of handle takes it depends on its value: up to
     * 2 may reach the key ability, 3 the symbiote, and 3 or 4 the accursed slots.
     */
    private final int slot;

    public CastSocketGemPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(CastSocketGemPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.slot);
    }

    public static CastSocketGemPacket decode(FriendlyByteBuf buf) {
        return new CastSocketGemPacket(buf.readInt());
    }

    public static void handle(CastSocketGemPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        // The casting logic is queued onto the main server thread, so player state is not touched
        // from the network thread.
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            if (sp == null) return;

            // A quick lich ability is checked for every slot number, so it shadows all the later
            // branches whenever it succeeds.
            if (LichRitualEvents.tryCastQuickLichAbility(sp, pkt.slot)) {
                return;
            }

            if (pkt.slot <= 2 && DeathsShadowItem.tryCastKeyAbility(sp, pkt.slot)) {
                return;
            }

            if (pkt.slot == 3 && ShadowSymbioteState.hasSymbiote(sp)) {
                if (ShadowSymbioteState.tryCastSelectedSymbioteAbility(sp)) {
                    return;
                }

                // The symbiote is present but its cast did not go off. Slot 3 is reserved if it is
                // not already held, and control then falls through to the accursed check below.
                if (!AccursedAbilityState.hasSlot(sp, 3)) {
                    AccursedAbilityState.reserveSymbioteSlot(sp);
                }
            }

            if ((pkt.slot == 3 || pkt.slot == 4) && AccursedAbilityState.hasSlot(sp, pkt.slot)) {
                AccursedAbilityState.tryCast(sp, pkt.slot);
                return;
            }

            // The socket helper's result is not checked, so for slot 3 or 4 an accursed cast is
            // still attempted after it.
            SwordSocketHelper.tryCastSocketAbility(sp, pkt.slot);
            if (pkt.slot == 3 || pkt.slot == 4) {
                AccursedAbilityState.tryCast(sp, pkt.slot);
            }
        });

        // The packet is marked handled straight after the work is queued, without waiting for that
        // work to run.
        context.setPacketHandled(true);
    }
}
