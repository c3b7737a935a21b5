// Stand-in for Minecraft's MinecraftServer, written from the mod's calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

// The server: its levels by dimension, the player list and the tick count.
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private int tickCount;

    public MinecraftServer() {
    }

    // Plain plumbing: ServerLevel's constructor adds itself here.
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public StructureTemplateManager m_236738_() {
        return structureManager;
    }

    public int m_129921_() {
        return tickCount;
    }

    // execute: the stand-in runs everything on the server's one thread, where the game runs the
    // task at once
    public void execute(Runnable task) {
        task.run();
    }

    // Plain plumbing for the host: one server tick (the host posts the tick events around it).
    public void tick() {
        tickCount++;
        // Forge posts the level tick events around each level's tick.
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.event.TickEvent.Phase.START, level));
            level.tick();
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.event.TickEvent.Phase.END, level));
        }
    }
}
