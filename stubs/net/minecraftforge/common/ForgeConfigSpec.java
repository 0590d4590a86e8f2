// Stand-in for Forge 1.20.1 (stubs/): only the members this mod calls.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Host side (called by ModLoadingContext): loads the file, corrects invalid or missing entries, writes comments, saves. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            cfg.load();
            for (ConfigValue<?> v : values) {
                Object raw = cfg.get(v.path);
                Object ok = v.convert(raw);
                if (ok == null) {
                    if (raw != null) {
                        // Printed to standard output in this stub; Forge logs this correction as a
                        // warning.
                        System.out.println("Incorrect key " + v.path + " was corrected from " + raw + " to its default, " + v.defaultValue + ".");
                    }
                    ok = v.defaultValue;
                }
                cfg.set(v.path, ok);
                if (v.comment != null) cfg.setComment(v.path, v.comment);
                v.set(ok);
            }
            cfg.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * A pending comment stays for the next defined value here; Forge's push makes it the
         * section's comment instead.
         */
        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(key, defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(key, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }

        private <V extends ConfigValue<?>> V add(V v) {
            List<String> full = new ArrayList<>(path);
            full.add(v.path);
            v.path = String.join(".", full);
            v.comment = comment;
            comment = null;
            values.add(v);
            return v;
        }
    }

    public static class ConfigValue<T> {
        String path;
        String comment;
        final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /** The file value as T when valid, else null. */
        Object convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? raw : null;
        }

        @SuppressWarnings("unchecked")
        void set(Object v) {
            value = (T) v;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object convert(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return null;
            long v = ((Number) raw).longValue();
            // Out of range falls back to the default here, so 500 with a range of 1 to 100 gives
            // the default; Forge clamps it to the nearer bound, 100.
            return v >= min && v <= max ? Integer.valueOf((int) v) : null;
        }
    }
}
