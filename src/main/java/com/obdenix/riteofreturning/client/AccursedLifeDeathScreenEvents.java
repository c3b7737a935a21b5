/*
 * Adds a "Begin Accursed Life" button to the client's death screen and talks to the server through
 * ModNetworking.CHANNEL. Each time a DeathScreen finishes its init event, a
 * RequestAccursedRespawnPacket goes out and the button is added. Clicking the button sends
 * BeginAccursedLifePacket, calls m_7583_ on the local player if there is one, then passes null to
 * m_91152_.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.network.BeginAccursedLifePacket;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.RequestAccursedRespawnPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", value = Dist.CLIENT)
public class AccursedLifeDeathScreenEvents {

    @SubscribeEvent
    public static void onDeathScreenInit(ScreenEvent.Init.Post event) {
        // Every screen's init passes through here, so any screen that is not a DeathScreen is
        // ignored before anything is sent.
        if (!(event.getScreen() instanceof DeathScreen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // This runs on every DeathScreen init, not on a click, so the server gets this request as
        // soon as the death screen is built.
        ModNetworking.CHANNEL.sendToServer(new RequestAccursedRespawnPacket());

        // Half of f_96543_ minus 100 centres the 200-wide span given to m_252987_. For example,
        // 400 gives x = 100, a span from 100 to 300 around the midpoint 200.
        int x = event.getScreen().f_96543_ / 2 - 100;
        int y = event.getScreen().f_96544_ / 4 + 120;

        event.addListener(Button.m_253074_(
                Component.m_237113_("Begin Accursed Life"),
                button -> {
                    // The packet is sent before the local calls, so the server is told even when
                    // f_91074_ is null and m_7583_ is skipped.
                    ModNetworking.CHANNEL.sendToServer(new BeginAccursedLifePacket());

                    if (minecraft.f_91074_ != null) {
                        minecraft.f_91074_.m_7583_();
                    }

                    minecraft.m_91152_(null);
                }
        ).m_252987_(x, y, 200, 20).m_253136_());
    }
}
