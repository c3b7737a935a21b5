// Stand-in for Forge's ForgeConfigSpec, written from the mod's calls. Values are read from the toml
// file through NightConfig; a missing, mistyped or out-of-range value falls back to its default and
// the file is written back corrected, as Forge does.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    /**
     * Reads, corrects and saves the file itself given a path, unlike Forge, where the spec is
     * handed an already loaded config rather than a file.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
            try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
                config.load();
                for (ConfigValue<?> value : values) {
                    value.read(config.get(value.path));
                    config.set(value.path, value.value);
                    if (value.comment != null) {
                        config.setComment(value.path, " " + value.comment.replace("\n", "\n "));
                    }
                }
                config.save();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot load config " + file, e);
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop off more levels than pushed");
            }
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, min, max));
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            return key;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T instance = consumer.apply(this);
            return Pair.of(instance, build());
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Config section " + path + " was pushed and never popped");
            }
            return new ForgeConfigSpec(new ArrayList<>(values));
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        String comment;
        ForgeConfigSpec spec;
        T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        /** Takes the raw file value, or the default where it is missing, mistyped or out of range. */
        abstract void read(Object raw);
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        void read(Object raw) {
            boolean valid = (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
            value = valid ? ((Number) raw).intValue() : defaultValue;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        void read(Object raw) {
            boolean valid = raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
            value = valid ? ((Number) raw).doubleValue() : defaultValue;
        }
    }
}
