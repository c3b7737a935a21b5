/*
 * An empty client-to-server signal that fires the sender's main-hand primary ability. If the held
 * item is one of the listed ability items, that item's handler runs behind a lich cast animation.
 * Otherwise the player's selected lich ability is cast. Because the packet carries no fields,
 * encode writes nothing and decode just builds a fresh instance.
 */
package com.obdenix.riteofreturning.network;

import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PrimaryAbilityPacket {

    public static void encode(PrimaryAbilityPacket pkt, FriendlyByteBuf buf) {
    }

    public static PrimaryAbilityPacket decode(FriendlyByteBuf buf) {
        return new PrimaryAbilityPacket();
    }

    public static void handle(PrimaryAbilityPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            if (sp == null) return;

            castHeldPrimaryAbility(sp, InteractionHand.MAIN_HAND);
        });
        context.setPacketHandled(true);
    }

    /**
     * The animation is started before the item is invoked. If the returned stack differs by
     * reference from the held one, it is written back into the same hand; an equal but new object
     * still counts as different.
     */
    private static void castHeldPrimaryAbility(ServerPlayer sp, InteractionHand hand) {
        ItemStack stack =
                sp.m_21120_(hand);

        if (!stack.m_41619_() && isPrimaryAbilityItem(stack)) {
            LichRitualEvents.playLichCastAnimation(sp);
            InteractionResultHolder<ItemStack> result =
                    stack.m_41720_().m_7203_(sp.m_9236_(), sp, hand);
            if (result.m_19095_() != stack) {
                sp.m_21008_(hand, result.m_19095_());
            }
            return;
        }

        // Reached whenever the held stack fails either check above.
        LichRitualEvents.tryCastSelectedLichAbility(sp);
    }

    /**
     * Only these six registered items qualify; any other held item sends the player to the
     * selected lich ability instead.
     */
    private static boolean isPrimaryAbilityItem(ItemStack stack) {
        return stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())
                || stack.m_150930_(ModItems.DEATHS_SHADOW.get())
                || stack.m_150930_(ModItems.SOUL_FLAME_DAGGER.get())
                || stack.m_150930_(ModItems.SOUL_FLAME_SHORT_SWORD.get())
                || stack.m_150930_(ModItems.SOUL_BLADE.get())
                || stack.m_150930_(ModItems.SEEKER_ORB.get());
    }
}
