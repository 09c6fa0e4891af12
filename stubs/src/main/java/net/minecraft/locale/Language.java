// Stand-in for Minecraft 1.21.1's Language: en_us text from assets/<namespace>/lang/en_us.json on the
// classpath for minecraft and every loaded mod, plus the English names the stand-in's vanilla data
// registers (the game's own lang file).
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.ModList;

public final class Language {
    private static final Map<String, String> VANILLA = new HashMap<>();
    private static Map<String, String> loaded;

    private Language() {
    }

    public static void registerVanilla(String key, String text) {
        VANILLA.put(key, text);
    }

    /**
     * Text is read once on the first lookup and never again, whereas the game rebuilds its
     * language when resources reload.
     */
    public static synchronized String getOrNull(String key) {
        if (loaded == null) {
            loaded = new HashMap<>();
            load("assets/minecraft/lang/en_us.json");
            for (String namespace : ModList.get().modIds()) {
                load("assets/" + namespace + "/lang/en_us.json");
            }
        }
        String text = loaded.get(key);
        return text != null ? text : VANILLA.get(key);
    }

    private static void load(String resource) {
        try {
            Enumeration<URL> urls = Language.class.getClassLoader().getResources(resource);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                    loaded.putAll(entries);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }
}
