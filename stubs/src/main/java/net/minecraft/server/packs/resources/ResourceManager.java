// Stand-in for Minecraft's ResourceManager, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    // getResource
    Optional<Resource> m_213713_(ResourceLocation id);

    // Plain plumbing: resources from the class path under "assets" (client) or "data" (server).
    static ResourceManager classpath(String root) {
        return id -> {
            String path = root + "/" + id.m_135827_() + "/" + id.m_135815_();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            URL url = loader.getResource(path);
            if (url == null) return Optional.empty();
            return Optional.of(new Resource("classpath", () -> {
                InputStream in = loader.getResourceAsStream(path);
                if (in == null) throw new IOException("Missing resource " + path);
                return in;
            }));
        };
    }
}
