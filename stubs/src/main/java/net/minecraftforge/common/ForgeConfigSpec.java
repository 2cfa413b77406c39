// Stand-in for Forge's ForgeConfigSpec: the values a mod defines, checked against and read from a TOML config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private volatile boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = List.copyOf(values);
        this.levelComments = Map.copyOf(levelComments);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** True when every value of this spec is present in the data and valid. */
    public boolean isCorrect(UnmodifiableConfig data) {
        for (ConfigValue<?> value : values) {
            if (value.parse(find(data, value.path)) == null) return false;
        }
        return true;
    }

    /**
     * Returns a new config in definition order, with the comments, holding each value of the data
     * that is valid and a corrected one in place of each one that is missing or invalid (see
     * {@link ConfigValue#correct}); every corrected value is reported to {@code onCorrect} as a message.
     */
    public CommentedConfig correct(UnmodifiableConfig data, Consumer<String> onCorrect) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object raw = find(data, value.path);
            if (value.parse(raw) == null) {
                Object corrected = value.correct(raw);
                onCorrect.accept("Incorrect key " + String.join(".", value.path) + " was corrected from " + raw
                        + " to " + corrected);
                raw = corrected;
            }
            out.set(value.path, raw);
            if (value.comment != null) out.setComment(value.path, value.comment);
            for (int i = 1; i < value.path.size(); i++) {
                List<String> level = value.path.subList(0, i);
                if (levelComments.containsKey(level)) out.setComment(level, levelComments.get(level));
            }
        }
        return out;
    }

    /** Takes the values from now on from the data, which must be correct (see {@link #isCorrect}). */
    public void acceptConfig(UnmodifiableConfig data) {
        if (!isCorrect(data)) throw new IllegalArgumentException("Config data does not match the spec");
        for (ConfigValue<?> value : values) value.accept(find(data, value.path));
        loaded = true;
    }

    private static Object find(UnmodifiableConfig data, List<String> path) {
        Object current = data;
        for (String key : path) {
            if (!(current instanceof UnmodifiableConfig config)) return null;
            current = config.get(List.of(key));
        }
        return current;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment;

        /** Comment lines for the next value defined, or for the section of the next push. */
        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        /** The translation key is only used by Forge's config screens, so it is not kept here. */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (comment != null) {
                levelComments.put(List.copyOf(currentPath), String.join("\n", comment));
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: []");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment(null)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(fullPath(path), defaultValue, takeComment("Allowed Values: " + allowed)));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, levelComments);
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String takeComment(String extraLine) {
            List<String> lines = new ArrayList<>();
            if (comment != null) lines.addAll(Arrays.asList(comment));
            if (extraLine != null) lines.add(extraLine);
            comment = null;
            return lines.isEmpty() ? null : String.join("\n", lines);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            if (spec == null) throw new NullPointerException("Cannot get config value before spec is built");
            if (!spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        /** The value the raw config entry stands for, or null when it is missing or invalid. */
        @SuppressWarnings("unchecked")
        T parse(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        /** The default in the form it is written in to the config. */
        Object defaultRaw() {
            return defaultValue;
        }

        /** What a missing or invalid raw entry is corrected to: the default. */
        Object correct(Object raw) {
            return defaultRaw();
        }

        private void accept(Object raw) {
            value = parse(raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(Object raw) {
            return raw instanceof Integer i && i >= min && i <= max ? i : null;
        }

        /** A number out of range goes to its nearest bound, as Forge does; any other value to the default. */
        @Override
        Object correct(Object raw) {
            return raw instanceof Integer i ? Math.max(min, Math.min(max, i)) : defaultRaw();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        /** Names are matched ignoring case, as Forge's default EnumGetMethod.NAME_IGNORECASE does. */
        @Override
        T parse(Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            if (!(raw instanceof String name)) return null;
            for (T constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name)) return constant;
            }
            return null;
        }

        @Override
        Object defaultRaw() {
            return getDefault().name();
        }
    }
}
