// Stand-in for Forge's PacketDistributor, written from the mod's calls.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

// Says which players a server-to-client message reaches.
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, p) -> target == p);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((target, p) -> true);

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        // The supplier is read once, when the target is made. Forge reads it only when a message
        // is sent through the target.
        return new PacketTarget(this, p -> reaches.test(value, p));
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, p -> reaches.test(null, p));
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final java.util.function.Predicate<ServerPlayer> reaches;

        PacketTarget(PacketDistributor<?> distributor, java.util.function.Predicate<ServerPlayer> reaches) {
            this.distributor = distributor;
            this.reaches = reaches;
        }

        // Whether this target includes the given player.
        public boolean reaches(ServerPlayer player) {
            return player != null && reaches.test(player);
        }
    }
}
