// Stand-in for Minecraft's TagKey, written from the mod's calls.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A tag is a set of registry entry ids; membership is kept here, keyed by registry and tag id.
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<String, Set<ResourceLocation>> MEMBERS = new HashMap<>();

    static {
        // Tag contents are fixed at class load here; the game loads them from data packs and
        // reloads them.
        VanillaTags.fill();
    }

    // create
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    private static String name(ResourceLocation registry, ResourceLocation tag) {
        return registry + "#" + tag;
    }

    private Set<ResourceLocation> set() {
        synchronized (MEMBERS) {
            return MEMBERS.computeIfAbsent(name(registry.m_135782_(), location), k -> new LinkedHashSet<>());
        }
    }

    // Adds entries (by id) to this tag.
    public TagKey<T> add(ResourceLocation... ids) {
        Set<ResourceLocation> s = set();
        synchronized (MEMBERS) {
            s.addAll(java.util.List.of(ids));
        }
        return this;
    }

    public TagKey<T> add(String... ids) {
        for (String id : ids) {
            add(new ResourceLocation(id));
        }
        return this;
    }

    public boolean containsId(ResourceLocation id) {
        if (id == null) {
            return false;
        }
        synchronized (MEMBERS) {
            Set<ResourceLocation> s = MEMBERS.get(name(registry.m_135782_(), location));
            return s != null && s.contains(id);
        }
    }

    // Whether a registered value is in this tag (looked up in the registry of this tag's key).
    @SuppressWarnings("unchecked")
    public boolean contains(T value) {
        Registry<T> r = (Registry<T>) Registry.byLocation(registry.m_135782_());
        return r != null && containsId(r.getKey(value));
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
