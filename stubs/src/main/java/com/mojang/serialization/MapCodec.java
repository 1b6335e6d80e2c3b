// Stand-in for DataFixerUpper's MapCodec: one field (or an optional field) of a record's map.
package com.mojang.serialization;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    public abstract <T> void encode(A value, DynamicOps<T> ops, Map<String, T> output);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error("No key " + name + " in " + input);
                }
                return codec.parse(ops, value).flatMap(v -> DataResult.success(v));
            }

            @Override
            public <T> void encode(A value, DynamicOps<T> ops, Map<String, T> output) {
                // An encoding error just leaves the field out; DataFixerUpper carries the error
                // into the record's result.
                codec.encodeStart(ops, value).result().ifPresent(t -> output.put(name, t));
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> void encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> output) {
                value.flatMap(v -> codec.encodeStart(ops, v).result()).ifPresent(t -> output.put(name, t));
            }
        };
    }
}
