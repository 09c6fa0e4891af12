// Stand-in for NeoForge's ConfigTracker: loads the registered configs of a type from their TOML files,
// corrects them, and posts ModConfigEvent.Loading on the mod's bus.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    public void register(ModConfig config) {
        configs.add(config);
    }

    public List<ModConfig> configs() {
        return configs;
    }

    public void loadConfigs(ModConfig.Type type, Path directory) {
        for (ModConfig config : configs) {
            if (config.getType() != type) {
                continue;
            }
            try {
                Files.createDirectories(directory);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            CommentedFileConfig file = CommentedFileConfig.builder(directory.resolve(config.getFileName())).sync().build();
            // The file is read once with no watcher; NeoForge reloads edited files and posts
            // ModConfigEvent.Reloading.
            file.load();
            config.getSpec().acceptConfig(file);
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                // No ModConfigEvent.Unloading is posted here, unlike NeoForge.
                config.getSpec().acceptConfig(null);
            }
        }
    }
}
