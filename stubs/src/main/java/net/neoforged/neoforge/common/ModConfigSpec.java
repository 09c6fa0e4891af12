// Stand-in for NeoForge's ModConfigSpec: typed config values over a night-config TOML file. Loading
// corrects missing or out-of-range values to their defaults; a value read before its config loads throws.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    @Nullable
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** The loader's part: takes the file that was read (null unloads), corrects it and writes it back. */
    public void acceptConfig(@Nullable CommentedFileConfig file) {
        this.config = file;
        if (file == null) {
            return;
        }
        for (ConfigValue<?> value : values) {
            if (!value.accepts(file.get(value.path))) {
                file.set(value.path, value.defaultStored());
            }
            if (value.comment != null) {
                file.setComment(value.path, value.comment);
            }
        }
        file.save();
    }

    public void save() {
        if (config != null) {
            config.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        /** Translation keys only label config screens, which this stand-in doesn't have. */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            // A comment given before push is dropped here; NeoForge writes it above that section
            // in the file.
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            value.path = new ArrayList<>(currentPath);
            value.path.add(name);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, new ConfigValue<>(() -> defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(name, new EnumValue<>(defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, Supplier<List<? extends T>> defaultSupplier,
                                                                       Supplier<T> newElementSupplier,
                                                                       Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<List<? extends T>>(defaultSupplier) {
                @Override
                boolean accepts(@Nullable Object raw) {
                    return raw instanceof List<?> list && list.stream().allMatch(elementValidator);
                }

                @Override
                Object toStored(List<? extends T> value) {
                    return new ArrayList<>(value);
                }

                @Override
                @SuppressWarnings("unchecked")
                List<? extends T> fromStored(Object raw) {
                    return List.copyOf((List<T>) raw);
                }
            });
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new ArrayList<>(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        List<String> path;
        String comment;
        ModConfigSpec spec;

        ConfigValue(Supplier<T> defaultSupplier) {
            this.defaultSupplier = defaultSupplier;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @Override
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return fromStored(spec.config.get(path));
        }

        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded: " + path);
            }
            spec.config.set(path, toStored(value));
        }

        boolean accepts(@Nullable Object raw) {
            return raw != null && raw.getClass() == defaultStored().getClass();
        }

        Object defaultStored() {
            return toStored(getDefault());
        }

        Object toStored(T value) {
            return value;
        }

        @SuppressWarnings("unchecked")
        T fromStored(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(() -> defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(() -> defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(@Nullable Object raw) {
            return raw instanceof Number number && number.longValue() >= min && number.longValue() <= max;
        }

        @Override
        Integer fromStored(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(E defaultValue) {
            super(() -> defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean accepts(@Nullable Object raw) {
            try {
                // Names must match case exactly here, so a differing case resets the value to its
                // default; NeoForge's defineEnum matches names ignoring case by default.
                return raw != null && Enum.valueOf(type, raw.toString()) != null;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        @Override
        Object toStored(E value) {
            return value.name();
        }

        @Override
        E fromStored(Object raw) {
            return Enum.valueOf(type, raw.toString());
        }
    }
}
