/*
 * Tests the client HUD overlays. Packets are sent over the mod's channel to a player with a
 * client, then the test reads back the text a full GUI pass drew. draw() renders into a fresh
 * GuiGraphics and returns its recorded strings, and send() addresses one player. The test body
 * runs inside a try-with-resources SavedPlayer, so its close runs even when an assertion fails.
 */
package com.obdenix.riteofreturning.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.ShowItemAbilityWheelPacket;
import com.obdenix.riteofreturning.network.SoulCounterSyncPacket;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class OverlaysTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    private static List<String> draw() {
        GuiGraphics graphics = new GuiGraphics();
        MC.renderGui(graphics, 0, 0, 0.0F);
        return graphics.drawnText;
    }

    private static void send(ServerPlayer player, Object packet) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    @Test
    void overlaysDrawWhatTheirPacketsAndTheHeldItemsTellTheClient() {
        Host host = TestHost.boot();
        ServerPlayer player = host.joinClient("worldHud");
        try (SavedPlayer saved = new SavedPlayer(player)) {
            drawOverlays(host, player);
        }
    }

    private static void drawOverlays(Host host, ServerPlayer player) {
        player.m_6915_();
        MC.m_91152_(null);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_6021_(14800.5, 64, 800.5);
        // One tick after the reset, before any packet is sent.
        host.tick(1);

        send(player, new ShowItemAbilityWheelPacket("Test Wheel", new String[] {"First", "Second"}, 1));
        // The wheel's title is drawn in upper case: "Test Wheel" appears as "TEST WHEEL".
        assertTrue(draw().contains("TEST WHEEL"));

        // A locked counter is not drawn, even on the inventory screen.
        MC.m_91152_(new InventoryScreen(MC.f_91074_));
        send(player, new SoulCounterSyncPacket(4321, false));
        assertFalse(draw().contains("4321"));
        // Leaves no screen open for later tests.
        MC.m_91152_(null);
    }
}
