// Stand-in for Minecraft's MultiPlayerGameMode: menu button clicks go to a handler the host sets.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    /** Receives (container id, button id); the host routes it to the server player's open menu. */
    private final BiConsumer<Integer, Integer> buttonClickSender;
    /** Every button click sent, as {container id, button id}. */
    public final List<int[]> sentButtonClicks = new ArrayList<>();

    /** The client player's game mode, as the server last told it. */
    private GameType playerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(BiConsumer<Integer, Integer> buttonClickSender) {
        this.buttonClickSender = buttonClickSender;
    }

    public void m_105208_(int containerId, int buttonId) {
        sentButtonClicks.add(new int[] {containerId, buttonId});
        buttonClickSender.accept(containerId, buttonId);
    }

    public GameType getPlayerMode() {
        return playerMode;
    }

    public void setPlayerMode(GameType mode) {
        playerMode = mode;
    }
}
