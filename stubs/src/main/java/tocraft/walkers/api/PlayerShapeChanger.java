// Stand-in for Walkers' PlayerShapeChanger, written from the mod's calls.
package tocraft.walkers.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import tocraft.walkers.api.variant.ShapeType;

// Keeps each player's second shape (the one the shape key switches to).
public final class PlayerShapeChanger {
    private static final Map<Player, ShapeType<?>> SECOND_SHAPES = new WeakHashMap<>();

    private PlayerShapeChanger() {
    }

    public static void change2ndShape(ServerPlayer player, ShapeType<?> shape) {
        synchronized (SECOND_SHAPES) {
            SECOND_SHAPES.put(player, shape);
        }
    }
}
