/*
 * Wraps the Walkers shape API so other code can give a server player the shape of a living entity,
 * clear that shape, or query the current one. Changes go through Walkers' update call. Clients are
 * synced only when an update reports a change, or when a shape that existed is cleared.
 */
package com.obdenix.riteofreturning.compat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import tocraft.walkers.api.PlayerShape;
import tocraft.walkers.api.PlayerShapeChanger;
import tocraft.walkers.api.variant.ShapeType;

public final class WalkersCompat {
    private WalkersCompat() {
    }

    /**
     * Returns false without changing anything when Walkers has no shape type for the target.
     * Otherwise the type is stored as the player's second shape before the current shape is
     * updated, and that write stays even if the update reports no change.
     */
    public static boolean becomeShape(ServerPlayer player, LivingEntity target) {
        ShapeType<?> shape = ShapeType.from(target);
        if (shape == null) {
            return false;
        }

        PlayerShapeChanger.change2ndShape(player, shape);
        boolean changed = PlayerShape.updateShapes(player, target);
        if (changed) {
            PlayerShape.sync(player);
        }
        return changed;
    }

    /**
     * Does nothing and sends no sync when the player has no current shape.
     */
    public static void clearShape(ServerPlayer player) {
        if (PlayerShape.getCurrentShape(player) != null) {
            PlayerShape.updateShapes(player, null);
            PlayerShape.sync(player);
        }
    }

    public static LivingEntity getCurrentShape(Player player) {
        return PlayerShape.getCurrentShape(player);
    }

    public static boolean hasCurrentShape(Player player) {
        return getCurrentShape(player) != null;
    }

    /**
     * Compares the shape entity's type by reference, and a player with no shape never matches.
     */
    public static boolean isCurrentShape(Player player, EntityType<?> entityType) {
        LivingEntity shape = getCurrentShape(player);
        return shape != null && shape.m_6095_() == entityType;
    }

    /**
     * Delegates to isCurrentShape with one fixed entity type.
     */
    public static boolean isCurrentShapeVex(Player player) {
        return isCurrentShape(player, EntityType.f_20491_);
    }
}
