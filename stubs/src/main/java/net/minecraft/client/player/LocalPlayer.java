// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends AbstractClientPlayer {
    /** Asks the server for a respawn; the host sets it to respawn the matching server player. */
    private final Runnable respawnRequest;

    public LocalPlayer(ClientLevel level, String name, Runnable respawnRequest) {
        super(level, name);
        this.respawnRequest = respawnRequest;
    }

    public void m_7583_() {
        respawnRequest.run();
    }

    private GameType gameMode() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91072_ == null ? GameType.SURVIVAL : minecraft.f_91072_.getPlayerMode();
    }

    @Override
    public boolean m_7500_() {
        return gameMode() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode() == GameType.SPECTATOR;
    }
}
