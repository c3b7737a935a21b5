// Stand-in for Walkers' PlayerShape, written from the mod's calls.
package tocraft.walkers.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// The shape (an entity the player looks and acts like) each player currently has.
public final class PlayerShape {
    private static final Map<Player, LivingEntity> SHAPES = new WeakHashMap<>();
    private static final Map<Player, Integer> SYNCS = new WeakHashMap<>();

    private PlayerShape() {
    }

    public static LivingEntity getCurrentShape(Player player) {
        synchronized (SHAPES) {
            return SHAPES.get(player);
        }
    }

    // Sets or clears (null) the current shape; true when it changed.
    public static boolean updateShapes(ServerPlayer player, LivingEntity shape) {
        synchronized (SHAPES) {
            LivingEntity old = SHAPES.get(player);
            if (old == shape) {
                return false;
            }
            if (shape == null) {
                SHAPES.remove(player);
            } else {
                SHAPES.put(player, shape);
            }
            return true;
        }
    }

    // Sends the shape to clients; here the client reads the same map, so only the count is kept.
    public static void sync(ServerPlayer player) {
        synchronized (SHAPES) {
            SYNCS.merge(player, 1, Integer::sum);
        }
    }
}
