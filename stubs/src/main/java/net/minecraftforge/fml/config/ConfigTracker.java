// Stand-in for Forge's ConfigTracker: keeps the registered configs and loads the COMMON ones from <gameDir>/config.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigTracker {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final List<ModConfig> CONFIGS = new CopyOnWriteArrayList<>();

    private ConfigTracker() {
    }

    static void trackConfig(ModConfig config) {
        for (ModConfig other : CONFIGS) {
            if (other.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Detected config file conflict " + config.getFileName() + " between "
                        + other.getModId() + " and " + config.getModId());
            }
        }
        CONFIGS.add(config);
    }

    /**
     * Loads every registered COMMON config from {@code <gameDir>/config/<file name>} (writing the
     * defaults when the file is absent, and saving a corrected file when a value is invalid), then
     * posts ModConfigEvent.Loading for it on the mod event bus.
     */
    public static synchronized void loadConfigs(Path gameDir) {
        for (ModConfig config : CONFIGS) {
            if (config.getType() != ModConfig.Type.COMMON) continue;
            load(config, gameDir);
            post(new ModConfigEvent.Loading(config));
        }
    }

    /**
     * Reads every COMMON config file again the same way, updates the values, then posts
     * ModConfigEvent.Reloading for it on the mod event bus. The configs must have been loaded.
     */
    public static synchronized void reload(Path gameDir) {
        for (ModConfig config : CONFIGS) {
            if (config.getType() != ModConfig.Type.COMMON) continue;
            if (!config.getSpec().isLoaded()) throw new IllegalStateException("Config " + config.getFileName() + " reloaded before it was loaded");
            load(config, gameDir);
            post(new ModConfigEvent.Reloading(config));
        }
    }

    private static void load(ModConfig config, Path gameDir) {
        ForgeConfigSpec spec = config.getSpec();
        Path file = gameDir.resolve("config").resolve(config.getFileName());
        try {
            CommentedConfig data;
            if (Files.notExists(file)) {
                LOGGER.info("Writing default config file {}", file);
                data = spec.correct(TomlFormat.newConfig(), message -> { });
                write(file, data);
            } else {
                data = new TomlParser().parse(Files.readString(file));
                if (!spec.isCorrect(data)) {
                    LOGGER.warn("Configuration file {} is not correct. Correcting", file);
                    data = spec.correct(data, LOGGER::warn);
                    write(file, data);
                }
            }
            spec.acceptConfig(data);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed loading config file " + file, e);
        }
    }

    private static void write(Path file, CommentedConfig data) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, new TomlWriter().writeToString(data));
    }

    private static void post(Event event) {
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
    }
}
