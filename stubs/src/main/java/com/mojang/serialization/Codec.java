// Stand-in for DataFixerUpper's Codec: decodes a value from JSON or NBT (through DynamicOps) and encodes it back.
package com.mojang.serialization;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

public interface Codec<A> {
    Codec<String> STRING = of(DynamicOps::createString, DynamicOps::getStringValue);
    Codec<Integer> INT = Codec.<Number>of(DynamicOps::createNumeric, DynamicOps::getNumberValue).xmap(Number::intValue, i -> i);
    Codec<Long> LONG = Codec.<Number>of(DynamicOps::createNumeric, DynamicOps::getNumberValue).xmap(Number::longValue, l -> l);

    <T> DataResult<T> encode(A value, DynamicOps<T> ops);

    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        // The second is the whole input; DataFixerUpper's primitive codecs pair the value with an
        // empty remainder instead.
        return read(ops, input).map(value -> Pair.of(value, input));
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops, input);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return encode(value, ops);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    /** A missing field decodes to the default; a present but malformed one is an error. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return optional.decode(ops, input).map(o -> o.orElse(defaultValue));
            }

            @Override
            public <T> void encode(A value, DynamicOps<T> ops, Map<String, T> output) {
                // A value equal to the default is still written; DataFixerUpper's optionalFieldOf
                // leaves the field out then.
                optional.encode(Optional.ofNullable(value), ops, output);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S value, DynamicOps<T> ops) {
                return self.encode(from.apply(value), ops);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> read(DynamicOps<T> ops, T input) {
                return self.read(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(i -> i >= min && i <= max ? DataResult.success(i)
                : DataResult.error("Value " + i + " outside of range [" + min + ":" + max + "]", i), i -> i);
    }

    /** A codec from an encoder and a reader of the format's primitive values. */
    static <A> Codec<A> of(Encoder<A> encoder, Reader<A> reader) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A value, DynamicOps<T> ops) {
                return DataResult.success(encoder.encode(ops, value));
            }

            @Override
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) {
                return reader.read(ops, input);
            }
        };
    }

    interface Encoder<A> {
        <T> T encode(DynamicOps<T> ops, A value);
    }

    interface Reader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }
}
