// Stand-in for Forge's ForgeConfigSpec: values defined by a builder under dotted paths, with defaults and ranges,
// taken from the config file the loader read.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final Map<String, ValueSpec> spec;
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ValueSpec> spec, Map<String, ConfigValue<?>> values) {
        this.spec = Collections.unmodifiableMap(spec);
        this.values = values;
    }

    /** Each value's spec by its dotted path, e.g. "helheim.safe_zone_radius". */
    public Map<String, ValueSpec> getSpec() {
        return spec;
    }

    /**
     * Takes each value from the config read (null when there is no file); a value missing there, out of its range or
     * of the wrong type keeps its default.
     */
    @SuppressWarnings("unchecked")
    public void acceptConfig(UnmodifiableConfig config) {
        values.forEach((key, value) -> {
            Object read = config == null ? null : config.get(value.getPath());
            boolean valid = read != null && spec.get(key).test(read);
            if (read != null && !valid) {
                System.err.println("Config value " + key + " = " + read + " is not valid, using " + value.getDefault());
            }
            ((ConfigValue<Object>) value).set(valid ? read : null);
        });
    }

    public static class Builder {
        private final Map<String, ValueSpec> spec = new LinkedHashMap<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            // Popping an empty path throws IndexOutOfBoundsException here, where Forge's builder
            // throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, v -> v != null && defaultValue.getClass().isInstance(v), new ConfigValue<>(path(name), defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return define(name, defaultValue, v -> v instanceof Boolean, new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(name, defaultValue, new Range<>(min, max), new IntValue(path(name), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(name, defaultValue, new Range<>(min, max), new DoubleValue(path(name), defaultValue));
        }

        private <T, V extends ConfigValue<T>> V define(String name, T defaultValue, Predicate<Object> validator, V value) {
            String key = String.join(".", path(name));
            spec.put(key, new ValueSpec(defaultValue, comment, validator instanceof Range<?> r ? r : null, validator));
            values.put(key, value);
            comment = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(spec, values);
        }

        /** A list value; each element is checked by the validator. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return define(name, defaultValue, v -> v instanceof List<?> l && l.stream().allMatch(elementValidator), new ConfigValue<>(path(name), defaultValue));
        }

        /** Builds the config object with this builder, then the spec. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T config = consumer.apply(this);
            return Pair.of(config, build());
        }
    }

    public record ValueSpec(Object getDefault, String getComment, Range<?> getRange, Predicate<Object> validator) {
        public boolean test(Object value) {
            return validator.test(value);
        }
    }

    public record Range<V extends Comparable<? super V>>(V getMin, V getMax) implements Predicate<Object> {
        @SuppressWarnings("unchecked")
        @Override
        public boolean test(Object value) {
            return getMin.getClass().isInstance(value) && getMin.compareTo((V) value) <= 0 && getMax.compareTo((V) value) >= 0;
        }
    }

    /** A value: its default until set. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Before any config is accepted this returns the default, whereas Forge's ConfigValue
            // throws IllegalStateException when read before its config is loaded.
            return value != null ? value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }
}
