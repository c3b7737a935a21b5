// Stand-in for Forge's SimpleChannel, written from the mod's calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// Each message is encoded to bytes with its id, decoded again and handed to its handler in-process.
public class SimpleChannel {
    // The host's client, set on a client boot; with none, client-bound messages are encoded and dropped.
    public interface ClientSink {
        // Whether a server-to-client message for this target reaches the client.
        boolean receives(PacketDistributor.PacketTarget target);

        // The server player behind the client (the sender of client-to-server messages).
        ServerPlayer player();
    }

    public static volatile ClientSink clientSink;

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public synchronized <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The same message again under its id (a second boot in one JVM) replaces the old entry.
        if (byId.containsKey(index) && byId.get(index).type() != type) {
            throw new IllegalArgumentException("Duplicate message id " + index + " on channel " + name);
        }
        Message<M> m = new Message<>(index, type, encoder, decoder, handler);
        byId.put(index, m);
        byClass.put(type, m);
    }

    // Encodes a message: VarInt id, then the message's own bytes.
    public synchronized <M> FriendlyByteBuf encode(M message) {
        @SuppressWarnings("unchecked")
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Forge writes the id as one unsigned byte, not a VarInt.
        buf.m_130130_(m.id());
        m.encoder().accept(message, buf);
        return buf;
    }

    // Decodes the bytes and runs the handler with a context for the given sender.
    public void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        Message<?> m;
        synchronized (this) {
            m = byId.get(buf.m_130242_());
        }
        if (m == null) {
            throw new IllegalStateException("Unknown message id on " + name);
        }
        handle(m, buf, sender);
    }

    private <M> void handle(Message<M> m, FriendlyByteBuf buf, ServerPlayer sender) {
        M message = m.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        m.handler().accept(message, () -> context);
    }

    // Server to client(s).
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf bytes = encode(message);
        ClientSink sink = clientSink;
        if (sink != null && sink.receives(target)) {
            receive(copy(bytes), null);
        }
    }

    // Client to server: the sender is the client's server player.
    public <M> void sendToServer(M message) {
        FriendlyByteBuf bytes = encode(message);
        ClientSink sink = clientSink;
        if (sink != null && sink.player() != null) {
            receive(copy(bytes), sink.player());
        }
    }

    private static FriendlyByteBuf copy(FriendlyByteBuf buf) {
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(buf.readableCopy()));
    }
}
