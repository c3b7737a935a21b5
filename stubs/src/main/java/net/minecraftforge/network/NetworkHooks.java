// Stand-in for Forge's NetworkHooks, written from the mod's calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class NetworkHooks {
    // The host's client, set on a client boot: gets the client menu built from the open packet's bytes.
    public interface ClientScreenOpener {
        // The client inventory for a menu opened for this player, or null when the player is not the client's.
        Inventory clientInventory(ServerPlayer player);

        void open(AbstractContainerMenu clientMenu, Component title);
    }

    public static volatile ClientScreenOpener clientOpener;

    private static int nextWindowId;

    // Creates the server menu, writes the extra data and, when the host has a client, builds the client
    // menu from the same bytes through the menu type's factory.
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        // A menu already open is closed first, as the game does.
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        int windowId;
        synchronized (NetworkHooks.class) {
            // One counter serves all players here; Forge counts per player, also 1 to 100.
            nextWindowId = nextWindowId % 100 + 1;
            windowId = nextWindowId;
        }
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        // Forge throws when the extra data exceeds 32600 bytes; nothing is checked here.
        byte[] bytes = extra.readableCopy();
        Component title = provider.m_5446_();

        player.f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player));

        ClientScreenOpener opener = clientOpener;
        if (opener != null && player.f_36096_ == menu) {
            Inventory inventory = opener.clientInventory(player);
            if (inventory != null) {
                FriendlyByteBuf read = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
                AbstractContainerMenu clientMenu = menu.m_6772_().create(windowId, inventory, read);
                opener.open(clientMenu, title);
            }
        }
    }
}
