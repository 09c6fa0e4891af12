// Stand-in for NeoForge's ModContainer: a loaded mod with its event bus, configs and extension points.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId, String displayName, IEventBus eventBus) {
        this.modInfo = new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        };
        this.eventBus = eventBus;
    }

    /** The loader's part: a container for the mod that the classpath's META-INF/neoforge.mods.toml declares. */
    public static ModContainer fromModsToml(String modId, IEventBus eventBus) {
        // A parse failure or a missing mods list ends in the wrapped exception; only an undeclared
        // id reaches the one after this block.
        try (InputStream in = ModContainer.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            CommentedConfig toml = new TomlParser().parse(in);
            List<CommentedConfig> mods = toml.get("mods");
            for (CommentedConfig mod : mods) {
                if (modId.equals(mod.get("modId"))) {
                    ModContainer container = new ModContainer(modId, mod.get("displayName"), eventBus);
                    // Each call for a declared id adds a new container, replacing any earlier one
                    // listed under that id.
                    ModList.get().add(container);
                    return container;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read neoforge.mods.toml", e);
        }
        throw new IllegalStateException("Mod " + modId + " is not declared in neoforge.mods.toml");
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ConfigTracker.INSTANCE.register(new ModConfig(type, spec, this));
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
