// Stand-in for DataFixerUpper's Products: the grouped fields of a record codec, applied to the record's constructor.
package com.mojang.datafixers;

import java.util.List;
import java.util.function.BiFunction;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.util.Function11;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class Products {
    private Products() {
    }

    public record P1<F, T1>(App<F, T1> t1) {
        public <T2> P2<F, T1, T2> and(App<F, T2> t2) {
            return new P2<>(t1, t2);
        }
    }

    public record P2<F, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        /**
         * The instance is ignored; DataFixerUpper combines the products through the instance's ap
         * methods.
         */
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2), v -> function.apply((T1) v[0], (T2) v[1]));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, App<F, BiFunction<T1, T2, R>> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, function), v -> ((BiFunction<T1, T2, R>) v[2]).apply((T1) v[0], (T2) v[1]));
        }
    }

    public record P11<F, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
            App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10,
            App<F, T11> t11) {
        /**
         * Here too the instance argument is ignored.
         */
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11),
                    v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6],
                            (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10]));
        }
    }
}
