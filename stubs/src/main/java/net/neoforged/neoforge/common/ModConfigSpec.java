// Stand-in for NeoForge's ModConfigSpec: config values with defaults; reading one before the config is
// loaded throws, as in the host. Loading takes each value from the config file the loader read, or its default.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads the config (called by the loader) from the file read (null when there is none): a value missing there,
     * out of its range or of the wrong type keeps its default.
     */
    public void load(UnmodifiableConfig config) {
        values.forEach(value -> value.load(config));
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... comment) {
            // The comment is dropped here; NeoForge keeps it for the next defined value's entry in
            // the file.
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, v -> defaultValue.getClass().isInstance(v)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;
        private ModConfigSpec spec;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        @SuppressWarnings("unchecked")
        private void load(UnmodifiableConfig config) {
            Object read = config == null ? null : config.get(path);
            boolean valid = read != null && validator.test(read);
            if (read != null && !valid) {
                System.err.println("Config value " + path + " = " + read + " is not valid, using " + defaultValue);
            }
            value = valid ? (T) read : defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue, Predicate<Object> validator) {
            super(path, defaultValue, validator);
        }

        public int getAsInt() {
            return get();
        }
    }
}
