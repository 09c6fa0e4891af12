/*
 * Keeps JSON-backed tables under the config directory's alb folder: integer weights keyed by mod
 * string, string-to-string advancement overrides, and one ItemEntry table per bag rarity. load
 * creates the folders, copies any missing file from bundled resources, then reads each file, using
 * an empty map when a file is absent, empty or unreadable. Getters hand out the in-memory maps;
 * setBagEntry and removeBagEntry change one rarity's table and rewrite its whole file at once.
 * load and both mutators synchronize on the class; the two flat maps are swapped wholesale, while
 * bag tables are edited in place.
 */
package com.altevan.alb.config;

import com.altevan.alb.ALBMod;
import com.altevan.alb.registry.BagRarity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.neoforged.fml.loading.FMLPaths;

/**
 * JSON config tables under config/alb: mod weights, advancement overrides and one
 * item table per bag rarity. Bundled defaults are copied there on first run.
 */
public final class ALBConfigManager {
    /**
     * Pretty printing keeps written tables readable for hand editing, and disabling HTML escaping
     * leaves characters such as = and ' literal in item keys.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * The leading slash makes resource lookups absolute from the classpath root.
     */
    private static final String DEFAULTS_ROOT = "/defaultconfigs/alb/";

    /**
     * Field names used only in the object form of a bag entry.
     */
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_MIN = "min";
    private static final String KEY_MAX = "max";

    /**
     * load assigns a fresh map to this field, so a reader sees either the previous map or the new
     * one in full.
     */
    private static volatile Map<String, Integer> modWeights = new HashMap<>();
    private static volatile Map<String, String> advancementOverrides = new HashMap<>();
    /**
     * Holds one table per rarity, each replaced on every load.
     */
    private static final Map<BagRarity, Map<String, ItemEntry>> bagTables = new EnumMap<>(BagRarity.class);

    private ALBConfigManager() {
    }

    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get().resolve("alb");
    }

    /** Full (re)load: missing files are first copied from the bundled defaults into config/alb. */
    public static synchronized void load() {
        // If directory creation or a copy throws, every later step is skipped and all maps keep
        // what they held before.
        try {
            Path dir = configDir();
            // Creating the bags folder also creates its alb parent.
            Files.createDirectories(dir.resolve("bags"));

            copyDefaultIfMissing("mods.json", dir.resolve("mods.json"));
            copyDefaultIfMissing("advancements.json", dir.resolve("advancements.json"));
            for (BagRarity rarity : BagRarity.values()) {
                copyDefaultIfMissing("bags/" + rarity.id() + ".json", dir.resolve("bags/" + rarity.id() + ".json"));
            }

            Type stringIntMap = new TypeToken<Map<String, Integer>>() { }.getType();
            // readJson handles parse errors itself, so a malformed mods.json yields an empty map
            // instead of aborting the load.
            modWeights = readJson(dir.resolve("mods.json"), stringIntMap, new HashMap<>());
            Type stringStringMap = new TypeToken<Map<String, String>>() { }.getType();
            advancementOverrides = readJson(dir.resolve("advancements.json"), stringStringMap, new HashMap<>());

            // Each rarity's table is replaced, so keys deleted from a file do not survive a
            // reload.
            for (BagRarity rarity : BagRarity.values()) {
                bagTables.put(rarity, readBagTable(dir.resolve("bags/" + rarity.id() + ".json")));
            }
            ALBMod.LOGGER.info("[ALB] JSON tables loaded from {}", dir);
        } catch (IOException e) {
            ALBMod.LOGGER.error("[ALB] Failed to load configs, falling back to built-in defaults", e);
        }
    }

    private static void copyDefaultIfMissing(String resourcePath, Path target) throws IOException {
        // Existing files are never overwritten, so edits persist; deleting a file restores its
        // bundled default on the next load.
        if (Files.exists(target)) {
            return;
        }
        try (InputStream in = ALBConfigManager.class.getResourceAsStream(DEFAULTS_ROOT + resourcePath)) {
            // A missing bundled resource only warns; the target stays absent and readJson later
            // returns its fallback.
            if (in == null) {
                ALBMod.LOGGER.warn("[ALB] Missing bundled default config: {}", resourcePath);
                return;
            }
            Files.createDirectories(target.getParent());
            Files.copy(in, target);
        }
    }

    /**
     * The fallback covers a missing file, a null parse result such as an empty file, and any read
     * or parse error, which is logged.
     */
    private static <T> T readJson(Path path, Type type, T fallback) {
        if (!Files.exists(path)) {
            return fallback;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            T value = GSON.fromJson(reader, type);
            return value != null ? value : fallback;
        } catch (IOException | JsonParseException e) {
            ALBMod.LOGGER.error("[ALB] Failed to read {}", path, e);
            return fallback;
        }
    }

    /**
     * Values are read as raw JSON so one bad entry is skipped on its own instead of failing the
     * whole file; both maps keep file order.
     */
    private static Map<String, ItemEntry> readBagTable(Path path) {
        Type raw = new TypeToken<Map<String, JsonElement>>() { }.getType();
        Map<String, JsonElement> source = readJson(path, raw, new LinkedHashMap<>());
        Map<String, ItemEntry> table = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            ItemEntry parsed = parseEntry(entry.getValue());
            if (parsed == null) {
                ALBMod.LOGGER.warn("[ALB] Skipping unreadable entry '{}' in {}", entry.getKey(), path);
                continue;
            }
            table.put(entry.getKey(), parsed);
        }
        return table;
    }

    /**
     * A bare number is a weight with automatic count; an object may give weight, min and max.
     * {"weight":5,"min":3,"max":1} gives weight 5 with count 1 to 3, while {"min":2} gives weight
     * 1 with automatic count because max is absent. A non-numeric field throws inside getAsInt and
     * the entry becomes null.
     */
    private static ItemEntry parseEntry(JsonElement element) {
        try {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                return ItemEntry.ofWeight(element.getAsInt());
            }
            if (!element.isJsonObject()) {
                return null;
            }
            var object = element.getAsJsonObject();
            int weight = object.has(KEY_WEIGHT) ? object.get(KEY_WEIGHT).getAsInt() : 1;
            int min = object.has(KEY_MIN) ? object.get(KEY_MIN).getAsInt() : ItemEntry.AUTOMATIC;
            int max = object.has(KEY_MAX) ? object.get(KEY_MAX).getAsInt() : ItemEntry.AUTOMATIC;
            return ItemEntry.ofWeight(weight).withCount(min, max);
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    public static Map<String, Integer> modWeights() {
        return modWeights;
    }

    public static Map<String, String> advancementOverrides() {
        return advancementOverrides;
    }

    /**
     * A rarity with no loaded table gets an immutable empty map.
     */
    public static Map<String, ItemEntry> bagTable(BagRarity rarity) {
        return bagTables.getOrDefault(rarity, Map.of());
    }

    public static ItemEntry bagEntry(BagRarity rarity, String key) {
        return bagTable(rarity).get(key);
    }

    /** Weight from the bag's item table, or the given fallback when the key is absent. */
    public static int weightOf(BagRarity rarity, String key, int fallback) {
        ItemEntry entry = bagEntry(rarity, key);
        return entry == null ? fallback : entry.weight();
    }

    /** Writes the bag's table to disk right away. */
    public static synchronized boolean setBagEntry(BagRarity rarity, String key, ItemEntry entry) {
        // A table is created if this rarity was never loaded. Should the write fail, the in-memory
        // change remains and false is returned.
        Map<String, ItemEntry> table = bagTables.computeIfAbsent(rarity, r -> new LinkedHashMap<>());
        table.put(key, entry);
        return writeBagTable(rarity, table);
    }

    public static synchronized boolean removeBagEntry(BagRarity rarity, String key) {
        Map<String, ItemEntry> table = bagTables.get(rarity);
        // remove returns null for an absent key, so nothing is written and the result is false.
        if (table != null && table.remove(key) != null) {
            return writeBagTable(rarity, table);
        }
        return false;
    }

    private static boolean writeBagTable(BagRarity rarity, Map<String, ItemEntry> table) {
        Path path = configDir().resolve("bags/" + rarity.id() + ".json");
        try {
            Files.createDirectories(path.getParent());
            // Sorting by key means the file is written in alphabetical order whatever the
            // in-memory order was, so the next load reads it back in that order.
            Map<String, JsonElement> out = new TreeMap<>();
            for (Map.Entry<String, ItemEntry> entry : table.entrySet()) {
                out.put(entry.getKey(), writeEntry(entry.getValue()));
            }
            // Opening the writer truncates the existing file before the new table is written.
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(out, writer);
            }
            return true;
        } catch (IOException e) {
            ALBMod.LOGGER.error("[ALB] Failed to write {}", path, e);
            return false;
        }
    }

    private static JsonElement writeEntry(ItemEntry entry) {
        // Entries without an explicit count are written as a bare number, the same form parseEntry
        // reads as a weight with automatic count.
        if (!entry.hasExplicitCount()) {
            return new JsonPrimitive(entry.weight());
        }
        var object = new JsonObject();
        object.addProperty(KEY_WEIGHT, entry.weight());
        object.addProperty(KEY_MIN, entry.minCount());
        object.addProperty(KEY_MAX, entry.maxCount());
        return object;
    }
}
