/*
 * Keeps client-side, per-player flags for lich form and short forced cast animations, keyed by
 * UUID in static collections. set adds or removes a player, and leaving the form also drops any
 * pending animation. triggerCastAnimation records a variant with start and expiry times 1200 ms
 * apart. The getters read that record back and remove it once it has expired. clear empties both
 * collections.
 */
package com.obdenix.riteofreturning.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LichClientData {
    private static final Set<UUID> LICH_PLAYERS = new HashSet<>();

    /**
     * Entries are removed only when the player leaves the form, on clear, or when read after
     * expiry.
     */
    private static final Map<UUID, ForcedAnimation> FORCED_CAST_ANIMATIONS = new HashMap<>();
    private static final long CAST_ANIMATION_DURATION_MS = 1200L;

    public static void set(UUID playerId, boolean inLichForm) {
        if (inLichForm) {
            LICH_PLAYERS.add(playerId);
        } else {
            LICH_PLAYERS.remove(playerId);
            FORCED_CAST_ANIMATIONS.remove(playerId);
        }
    }

    public static boolean isLichForm(UUID playerId) {
        return playerId != null && LICH_PLAYERS.contains(playerId);
    }

    public static void triggerCastAnimation(UUID playerId, int variant) {
        if (playerId == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Any variant other than 2 is stored as 1, so the getter returns only "Shoot" or "Cast".
        int safeVariant = (variant == 2) ? 2 : 1;

        // A new trigger replaces any running animation and restarts its clock.
        FORCED_CAST_ANIMATIONS.put(
                playerId,
                new ForcedAnimation(safeVariant, now, now + CAST_ANIMATION_DURATION_MS)
        );
    }

    public static String getForcedCastAnimation(UUID playerId) {
        ForcedAnimation animation = getActiveForcedAnimation(playerId);

        if (animation == null) {
            return null;
        }

        return animation.variant == 1 ? "Shoot" : "Cast";
    }

    public static float getForcedCastAnimationTimeSeconds(UUID playerId) {
        ForcedAnimation animation = getActiveForcedAnimation(playerId);

        if (animation == null) {
            return -1.0F;
        }

        // This gives the seconds since the trigger; for example, 450 ms gives 0.45. The -1
        // returned above means no animation is active. Math.max stops a backwards clock from
        // giving a negative time.
        long elapsed = System.currentTimeMillis() - animation.startedAtMs;
        return Math.max(0.0F, elapsed / 1000.0F);
    }

    public static void clear() {
        LICH_PLAYERS.clear();
        FORCED_CAST_ANIMATIONS.clear();
    }

    private static ForcedAnimation getActiveForcedAnimation(UUID playerId) {
        if (playerId == null) {
            return null;
        }

        ForcedAnimation animation = FORCED_CAST_ANIMATIONS.get(playerId);

        if (animation == null) {
            return null;
        }

        // The comparison is strictly greater, so the animation is still active at exactly
        // expiresAtMs.
        if (System.currentTimeMillis() > animation.expiresAtMs) {
            FORCED_CAST_ANIMATIONS.remove(playerId);
            return null;
        }

        return animation;
    }

    private static class ForcedAnimation {
        private final int variant;
        private final long startedAtMs;
        private final long expiresAtMs;

        private ForcedAnimation(int variant, long startedAtMs, long expiresAtMs) {
            this.variant = variant;
            this.startedAtMs = startedAtMs;
            this.expiresAtMs = expiresAtMs;
        }
    }
}
