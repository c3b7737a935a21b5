// Stand-in for Forge's NetworkEvent, written from the mod's calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // Runs the work at once: the stand-in has a single thread.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // Forge submits it to the game thread's queue.
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        // The player who sent a client-to-server message; null on the client.
        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

    }
}
