// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a codec of a record from its fields' map codecs.
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> {
    }

    private interface Part<O, F> {
        <T> DataResult<F> decode(DynamicOps<T> ops, Map<String, T> input);

        <T> void encode(O object, DynamicOps<T> ops, Map<String, T> output);
    }

    private final Part<O, F> part;

    private RecordCodecBuilder(Part<O, F> part) {
        this.part = part;
    }

    /** A field: decoded by the map codec, encoded from the record by the getter. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(new Part<>() {
            @Override
            public <T> DataResult<F> decode(DynamicOps<T> ops, Map<String, T> input) {
                return codec.decode(ops, input);
            }

            @Override
            public <T> void encode(O object, DynamicOps<T> ops, Map<String, T> output) {
                codec.encode(getter.apply(object), ops, output);
            }
        });
    }

    /**
     * Decodes every part in order and hands their values to the function; a part with no value is an error, and parts
     * that give an error with a partial value make the record an error with the record built from those values.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <F, R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function) {
        return (App) new RecordCodecBuilder<Object, R>(new Part<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[parts.size()];
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> result = ((RecordCodecBuilder<Object, ?>) parts.get(i)).part.decode(ops, input);
                    result.errorMessage().ifPresent(errors::add);
                    Optional<?> value = result.resultOrPartial(e -> { });
                    if (value.isEmpty()) {
                        return DataResult.error(result.errorMessage().orElse("missing value"));
                    }
                    values[i] = value.get();
                }
                R record = function.apply(values);
                return errors.isEmpty() ? DataResult.success(record) : DataResult.error(String.join("; ", errors), record);
            }

            @Override
            public <T> void encode(Object object, DynamicOps<T> ops, Map<String, T> output) {
                parts.forEach(p -> ((RecordCodecBuilder<Object, ?>) p).part.encode(object, ops, output));
            }
        });
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(O value, DynamicOps<T> ops) {
                Map<String, T> map = new LinkedHashMap<>();
                record.part.encode(value, ops, map);
                // Always a success, even if a field failed and was left out; DataFixerUpper
                // returns that field's error.
                return DataResult.success(ops.createMap(map));
            }

            @Override
            public <T> DataResult<O> read(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> record.part.decode(ops, map));
            }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> Products.P11<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3,
                App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6,
                App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9,
                App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11) {
            return new Products.P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }

        /** A part that decodes to the value itself and encodes nothing. */
        public <A> App<RecordCodecBuilder.Mu<O>, A> stable(A value) {
            return new RecordCodecBuilder<>(new Part<O, A>() {
                @Override
                public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                    return DataResult.success(value);
                }

                @Override
                public <T> void encode(O object, DynamicOps<T> ops, Map<String, T> output) {
                }
            });
        }
    }
}
