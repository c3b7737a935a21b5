// Stand-in for Minecraft's Holder, written from the mod's calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    // unwrapKey
    Optional<ResourceKey<T>> m_203543_();

    // is(ResourceKey)
    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(k -> k.equals(key)).orElse(false);
    }

    /**
     * Only a key; the game's Reference also holds its value.
     */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;

        public Reference(ResourceKey<T> key) {
            this.key = key;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }
    }
}
