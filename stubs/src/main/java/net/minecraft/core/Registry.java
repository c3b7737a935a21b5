// Stand-in for Minecraft's Registry, written from the mod's calls.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A real map id -> value with reverse lookup. Every registry made is listed by its key.
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        synchronized (ALL) {
            // The first registry made for a key stays the one found by key.
            ALL.putIfAbsent(key.m_135782_(), this);
        }
    }

    // The registry made for this key, created empty on first ask.
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        synchronized (ALL) {
            Registry<?> r = ALL.get(key.m_135782_());
            return r != null ? (Registry<T>) r : new Registry<>(key);
        }
    }

    // The registry with this location, or null.
    public static Registry<?> byLocation(ResourceLocation location) {
        synchronized (ALL) {
            return ALL.get(location);
        }
    }

    // Plain plumbing for vanilla objects: register under minecraft:<id> or ns:path.
    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.register(new ResourceLocation(id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    // Registering the same value under the same id again (a second boot in one JVM) changes nothing.
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.get(id) == value) {
            return value;
        }
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Object registered twice: " + id + " and " + byValue.get(value));
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    // getKey
    public ResourceLocation m_7981_(T value) {
        return getKey(value);
    }

    public synchronized ResourceLocation getKey(T value) {
        // Null when unregistered; vanilla defaulted registries give their default key.
        return byValue.get(value);
    }

    public synchronized T get(ResourceLocation id) {
        // Null when absent; vanilla defaulted registries give the default value.
        return byId.get(id);
    }

    public T get(ResourceKey<T> id) {
        return get(id.m_135782_());
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public synchronized Set<ResourceLocation> keySet() {
        return Set.copyOf(byId.keySet());
    }

    public synchronized List<T> values() {
        return List.copyOf(byId.values());
    }

    public synchronized int size() {
        return byId.size();
    }

    // getHolder
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> id) {
        T value = get(id);
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(id));
    }

    @Override
    public Iterator<T> iterator() {
        return values().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
