package com.obdenix.riteofreturning;

import java.nio.file.Path;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;

/** The one host a test run boots: an integrated client and server, in the test's working folder. */
public final class TestHost {
    private TestHost() {
    }

    public static Host boot() {
        return Host.boot(Dist.CLIENT, Path.of("").toAbsolutePath());
    }

    /** Removes every entity but the players from the box, so that later tests are not disturbed. */
    public static void clear(Level level, AABB box) {
        for (Entity e : level.m_6443_(Entity.class, box, e -> !(e instanceof Player))) {
            e.m_146870_();
        }
    }

    /**
     * Moves the player's own tick count just past a mana regeneration (every 100 of its ticks), so
     * that the test's next 99 ticks regenerate nothing.
     */
    public static void afterManaRegen(ServerPlayer player) {
        // Leaves the count one past a multiple of 100. For 250, floorMod(-249, 100) is 51, giving
        // 301, so the next regeneration comes at 400.
        player.f_19797_ += Math.floorMod(1 - player.f_19797_, 100);
    }

    /** The text of the last line the player was sent. */
    public static String last(ServerPlayer player) {
        // Throws an index error when the player has been sent nothing yet.
        return player.sentMessages.get(player.sentMessages.size() - 1).getString();
    }
}
