// Stand-in for DataFixerUpper's MapCodec, written from the mod's calls.
package com.mojang.serialization;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

// Reads and writes a value within a map of field name to value.
public abstract class MapCodec<A> {
    public abstract A decode(Map<String, Object> input);

    public abstract void encode(A value, Map<String, Object> output);

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public A decode(Map<String, Object> input) {
                // A missing key throws here; the library's field codec returns an error result
                // instead.
                if (!input.containsKey(name)) {
                    throw new IllegalArgumentException("No key " + name + " in " + input);
                }
                return codec.decode(input.get(name));
            }

            @Override
            public void encode(A value, Map<String, Object> output) {
                output.put(name, codec.encode(value));
            }
        };
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public B decode(Map<String, Object> input) {
                return to.apply(self.decode(input));
            }

            @Override
            public void encode(B value, Map<String, Object> output) {
                self.encode(from.apply(value), output);
            }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            @Override
            public A decode(Object input) {
                return self.decode((Map<String, Object>) input);
            }

            @Override
            public Object encode(A value) {
                Map<String, Object> out = new HashMap<>();
                self.encode(value, out);
                return out;
            }
        };
    }
}
