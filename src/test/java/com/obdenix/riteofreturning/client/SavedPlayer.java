/*
 * Takes a snapshot of the player when it is constructed and writes it back in close. As an
 * AutoCloseable, close can run from a try-with-resources block or from an after-each hook, as
 * ScreensTest uses it.
 */
package com.obdenix.riteofreturning.client;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Keeps the shared client player's mod state (persistent data, absorption) and puts it back after a test. */
final class SavedPlayer implements AutoCloseable {
    private final ServerPlayer player;
    private final CompoundTag data;
    private final float absorption;

    SavedPlayer(ServerPlayer player) {
        this.player = player;
        this.data = player.getPersistentData().m_6426_();
        this.absorption = player.m_6103_();
    }

    @Override
    public void close() {
        CompoundTag now = player.getPersistentData();
        // The keys are first copied into a list, so the loop never walks the tag's own key
        // collection while it handles each key, and the snapshot is merged in only after that.
        for (String key : new ArrayList<>(now.m_128431_())) {
            now.m_128473_(key);
        }
        now.m_128391_(data);
        player.m_21219_();
        player.m_7911_(absorption);
        player.m_21153_(player.m_21233_());
    }
}
