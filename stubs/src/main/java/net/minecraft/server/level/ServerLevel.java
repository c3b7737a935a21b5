// Stand-in for Minecraft's ServerLevel, written from the mod's calls.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.AABB;

// A server-side level that belongs to a server.
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final Map<ResourceKey<ConfiguredFeature<?, ?>>, ConfiguredFeature<?, ?>> configuredFeatures = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    // players: the server players in this level
    @Override
    public List<ServerPlayer> m_6907_() {
        return m_6443_(ServerPlayer.class, new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), p -> true);
    }

    // sendParticles: nothing is drawn; answers how many players would see them
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Counts every player in the level; Minecraft counts only those within 32 blocks of the
        // point.
        return m_6907_().size();
    }

    public StructureTemplateManager m_215082_() {
        return server.m_236738_();
    }

    // Plain plumbing: configured features by key (the tree growers look theirs up here).
    public Map<ResourceKey<ConfiguredFeature<?, ?>>, ConfiguredFeature<?, ?>> configuredFeatures() {
        return configuredFeatures;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
