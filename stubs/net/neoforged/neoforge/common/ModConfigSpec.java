// Stand-in for NeoForge, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Config values read from a TOML file; a value missing or invalid there is written back as its default, with its comment. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create " + file.getParent(), e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> value : values) {
                Object read = config.get(value.path);
                if (read == null || !value.valid.test(read)) {
                    config.set(value.path, value.defaultValue);
                    config.setComment(value.path, " " + value.comment);
                    read = value.defaultValue;
                    corrected = true;
                }
                value.value = read;
            }
            if (corrected) config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, comment + "\n Range: " + min + " ~ " + max, defaultValue,
                    read -> read instanceof Integer i && i >= min && i <= max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final String comment;
        private Object value;

        ConfigValue(String path, String comment, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.valid = valid;
            // Starting each value at its default means get() before load() returns that default in
            // this stub, whereas NeoForge's ConfigValue throws an IllegalStateException when read
            // before its config is loaded.
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() { return (T) value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) { super(path, comment, defaultValue, read -> read instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int defaultValue, Predicate<Object> valid) { super(path, comment, defaultValue, valid); }
    }
}
