// Stand-in for the maker's library NameMap (written from its callers here): an enum's values by lower-case name.
package dev.ftb.mods.ftblibrary.config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class NameMap<E> {
    private final E defaultValue;
    private final Map<String, E> byName = new LinkedHashMap<>();

    private NameMap(E defaultValue, E[] values, Function<E, String> id) {
        this.defaultValue = defaultValue;
        Arrays.stream(values).forEach(v -> byName.put(id.apply(v).toLowerCase(Locale.ROOT), v));
    }

    @SafeVarargs
    public static <T> Builder<T> of(T defaultValue, T... values) {
        return new Builder<>(defaultValue, values);
    }

    /** The value with this name, or the default for an unknown name. */
    public E get(String name) {
        E value = getNullable(name);
        return value == null ? defaultValue : value;
    }

    public E getNullable(String name) {
        return name == null ? null : byName.get(name.toLowerCase(Locale.ROOT));
    }

    public static final class Builder<T> {
        private final T defaultValue;
        private final T[] values;
        private Function<T, String> id = v -> v instanceof Enum<?> e ? e.name() : String.valueOf(v);

        private Builder(T defaultValue, T[] values) {
            this.defaultValue = defaultValue;
            this.values = values;
        }

        public Builder<T> id(Function<T, String> id) {
            this.id = id;
            return this;
        }

        public NameMap<T> create() {
            return new NameMap<>(defaultValue, values, id);
        }
    }
}
