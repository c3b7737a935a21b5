// Stand-in for Minecraft's ServerAdvancementManager, written from the mod's calls.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

// The server's advancements, loaded by the host from data JSON.
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /**
     * Minecraft's manager starts empty until data packs load, where this one starts with
     * minecraft:end/kill_dragon.
     */
    public ServerAdvancementManager() {
        // Vanilla advancements the mod checks by id.
        load(new ResourceLocation("minecraft", "end/kill_dragon"), List.of("killed_dragon"), null);
    }

    // getAdvancement
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    // Adds an advancement from its id and the criteria names (and optional requirement groups) of its JSON.
    public Advancement load(ResourceLocation id, List<String> criteria, List<List<String>> requirements) {
        Advancement a = new Advancement(id, criteria, requirements);
        advancements.put(id, a);
        return a;
    }

    // Adds an advancement from its JSON text: reads "criteria" names and "requirements".
    public Advancement loadJson(ResourceLocation id, Reader json) {
        // Only criterion names and requirement groups are read, where Minecraft also reads
        // triggers, conditions, parent, display and rewards.
        JsonObject root = JsonParser.parseReader(json).getAsJsonObject();
        List<String> criteria = new ArrayList<>(root.has("criteria") ? root.getAsJsonObject("criteria").keySet() : List.of());
        List<List<String>> requirements = new ArrayList<>();
        if (root.has("requirements")) {
            for (JsonElement group : root.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement n : (JsonArray) group) {
                    names.add(n.getAsString());
                }
                requirements.add(names);
            }
        }
        return load(id, criteria, requirements);
    }

    // Loads every data/<ns>/advancements/**.json found under a class folder or inside a jar.
    public int loadAll(Path classesOrJar) throws IOException {
        if (Files.isDirectory(classesOrJar)) {
            return loadTree(classesOrJar.resolve("data"));
        }
        try (FileSystem fs = FileSystems.newFileSystem(classesOrJar)) {
            return loadTree(fs.getPath("/data"));
        }
    }

    private int loadTree(Path data) throws IOException {
        if (!Files.isDirectory(data)) {
            return 0;
        }
        int count = 0;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : namespaces.toList()) {
                Path dir = ns.resolve("advancements");
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : files.filter(x -> x.toString().endsWith(".json")).sorted().toList()) {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        String path = rel.substring(0, rel.length() - ".json".length());
                        String nsName = ns.getFileName().toString().replace("/", "");
                        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                            loadJson(new ResourceLocation(nsName, path), r);
                        }
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
