// Stand-in for DataFixerUpper's Codec, written from the mod's calls.
package com.mojang.serialization;

import java.util.function.Function;

// Converts values to and from plain Java data (numbers, maps of field name to value).
public interface Codec<A> {
    /**
     * Non-numbers throw ClassCastException here, where DataFixerUpper returns an error result.
     */
    Codec<Integer> INT = primitive(o -> ((Number) o).intValue());
    Codec<String> STRING = primitive(o -> (String) o);

    A decode(Object input);

    Object encode(A value);

    private static <A> Codec<A> primitive(Function<Object, A> read) {
        return new Codec<>() {
            @Override
            public A decode(Object input) {
                return read.apply(input);
            }

            @Override
            public Object encode(A value) {
                return value;
            }
        };
    }

    // A codec for a single constant value.
    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
            @Override
            public A decode(Object input) {
                return value;
            }

            @Override
            public Object encode(A v) {
                return java.util.Map.of();
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

}
