// Stand-in for Minecraft's PlayerList, written from the mod's calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // Plain plumbing for the host: a player joins or leaves.
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    // getPlayers
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    // getPlayer(UUID)
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    // broadcastSystemMessage
    public void m_240416_(Component message, boolean overlay) {
        // Only the players get the message here, while the game's list also sends it to the
        // server's own console.
        for (ServerPlayer p : players) p.m_240418_(message, overlay);
    }
}
