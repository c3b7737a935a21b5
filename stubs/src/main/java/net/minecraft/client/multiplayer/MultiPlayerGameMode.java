// Stand-in for Minecraft's MultiPlayerGameMode: menu button clicks go to a handler the host sets.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    /** Receives (container id, button id); the host routes it to the server player's open menu. */
    private final BiConsumer<Integer, Integer> buttonClickSender;

    /** The client player's game mode, as the server last told it. */
    private GameType playerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(BiConsumer<Integer, Integer> buttonClickSender) {
        this.buttonClickSender = buttonClickSender;
    }

    public void m_105208_(int containerId, int buttonId) {
        buttonClickSender.accept(containerId, buttonId);
    }

    /**
     * Always SURVIVAL: nothing here ever sets it.
     */
    public GameType getPlayerMode() {
        return playerMode;
    }
}
