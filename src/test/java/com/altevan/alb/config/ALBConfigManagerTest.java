/*
 * Checks how the config loader reads each entry form of the common bag table, and how setBagEntry
 * and removeBagEntry write changes back to the file. Each test gets its own session, and the
 * common table's bytes are saved before the test. Afterwards those bytes are written back,
 * followed by a reload and marking the pools stale, so no test leaves its table behind.
 */
package com.altevan.alb.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 6: the bag tables' entry forms, and edits written back to bags/<rarity>.json. */
class ALBConfigManagerTest {
    private Start.Session session;
    private Path file;
    /**
     * Raw bytes of common.json as found before the test, restored byte for byte afterwards.
     */
    private byte[] before;

    @BeforeEach
    void start() throws IOException {
        session = TestGame.start();
        file = ALBConfigManager.configDir().resolve("bags/common.json");
        // Taken before any test write, so restore puts back the exact original.
        before = Files.readAllBytes(file);
    }

    @AfterEach
    void restore() throws IOException {
        Files.write(file, before);
        // Reload after restoring so the in-memory tables match the file again.
        ALBConfigManager.load();
        LootManager.markDirty();
        session.stop();
    }

    @Test
    void entryFormsNumberObjectAndUnreadable() throws IOException {
        // Seven entries: a bare number, objects with both bounds, one bound or none, and three
        // unusable values (a string, an array and a non-numeric weight).
        Files.writeString(file, """
                {"minecraft:flint": 4,
                 "minecraft:arrow": {"weight": 2, "min": 9, "max": 3},
                 "minecraft:bone": {"min": 5},
                 "minecraft:coal": {},
                 "minecraft:paper": "lots",
                 "minecraft:string": [1, 2],
                 "minecraft:torch": {"weight": "heavy"}}
                """);
        ALBConfigManager.load();

        // A bare number is the weight; min and max of 0 leave the count automatic.
        assertEquals(new ItemEntry(4, 0, 0), ALBConfigManager.bagEntry(BagRarity.COMMON, "minecraft:flint"));
        // Bounds given as min 9 and max 3 come back ordered as 3 and 9, with the given weight 2.
        assertEquals(new ItemEntry(2, 3, 9), ALBConfigManager.bagEntry(BagRarity.COMMON, "minecraft:arrow"));
        assertEquals(new ItemEntry(1, 0, 0), ALBConfigManager.bagEntry(BagRarity.COMMON, "minecraft:bone"),
                "one bound only leaves the count automatic");
        // An empty object takes weight 1 and an automatic count.
        assertEquals(new ItemEntry(1, 0, 0), ALBConfigManager.bagEntry(BagRarity.COMMON, "minecraft:coal"));
        // The string, array and non-numeric weight entries are dropped from the table entirely,
        // leaving four keys.
        assertEquals(Set.of("minecraft:flint", "minecraft:arrow", "minecraft:bone", "minecraft:coal"),
                ALBConfigManager.bagTable(BagRarity.COMMON).keySet());
    }

    @Test
    void setAndRemoveBagEntryWriteTheFile() throws IOException {
        Files.writeString(file, "{\"minecraft:flint\": 4}");
        ALBConfigManager.load();

        // withCount(8, 2) is stored with min 2 and max 8; each set call reports true.
        assertTrue(ALBConfigManager.setBagEntry(BagRarity.COMMON, "minecraft:arrow", ItemEntry.ofWeight(5).withCount(8, 2)));
        assertTrue(ALBConfigManager.setBagEntry(BagRarity.COMMON, "minecraft:flint", ItemEntry.ofWeight(7)));
        // Parsed straight from disk, so the assertions prove that each set wrote the file at once.
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // An entry with bounds is written in object form.
        assertEquals(JsonParser.parseString("{\"weight\": 5, \"min\": 2, \"max\": 8}"), written.get("minecraft:arrow"));
        // A weight-only entry is written as a bare number, 7, replacing the earlier 4.
        assertEquals(7, written.get("minecraft:flint").getAsInt());

        // The first removal reports true; the second reports false because the key is gone.
        assertTrue(ALBConfigManager.removeBagEntry(BagRarity.COMMON, "minecraft:flint"));
        assertFalse(ALBConfigManager.removeBagEntry(BagRarity.COMMON, "minecraft:flint"));
        // Reloading from disk shows that both the removal and the arrow entry persisted.
        ALBConfigManager.load();
        assertEquals(Set.of("minecraft:arrow"), ALBConfigManager.bagTable(BagRarity.COMMON).keySet());
        assertEquals(new ItemEntry(5, 2, 8), ALBConfigManager.bagEntry(BagRarity.COMMON, "minecraft:arrow"));
    }
}
