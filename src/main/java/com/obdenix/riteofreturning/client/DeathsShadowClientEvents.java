/*
 * Cancels rendering of a player who passes m_20145_ and for whom DeathsShadowItem.isHeldBy returns
 * true. One handler covers each player drawn in the world, and the other covers the local player's
 * own first-person hands, so the rule holds in both views.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.item.DeathsShadowItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", value = Dist.CLIENT)
public class DeathsShadowClientEvents {

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        // m_20145_ is checked first, so isHeldBy runs only for players who pass it. Cancelling the
        // Pre event stops that player's whole render for this frame.
        if (player.m_20145_() && DeathsShadowItem.isHeldBy(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // The hand event carries no player, so the local player is read here and may be null
        // before one exists, which the check below guards.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && player.m_20145_() && DeathsShadowItem.isHeldBy(player)) {
            event.setCanceled(true);
        }
    }
}
