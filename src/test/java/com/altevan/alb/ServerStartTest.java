/*
 * Covers what a server start does with the bag table files and the indexes, and what /reload
 * rereads. Each test boots a session and snapshots the epic and rare table bytes. Afterwards the
 * bytes are written back, the tables reloaded and the loot index marked dirty before stopping, so
 * file edits do not reach other tests. The first test restarts with one table edited and one
 * deleted. The second switches to controlled pool mode, drives /reload as a command and reads the
 * results from the chat lines that /alb chances prints.
 */
package com.altevan.alb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.loot.StructureLootIndex;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.LootPoolMode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 2 (server start: JSON tables, structure index, loot index) and job 3 (/reload). */
class ServerStartTest {
    /**
     * Both paths lie in the one temp game directory that TestGame shares across the run, so edits
     * survive from one session to the next.
     */
    private final Path epic = TestGame.DIR.resolve("config/alb/bags/epic.json");
    private final Path rare = TestGame.DIR.resolve("config/alb/bags/rare.json");
    private Start.Session session;
    private byte[] epicBefore;
    private byte[] rareBefore;

    @BeforeEach
    void start() throws IOException {
        session = TestGame.start();
        epicBefore = Files.readAllBytes(epic);
        rareBefore = Files.readAllBytes(rare);
    }

    @AfterEach
    void restore() throws IOException {
        Files.write(epic, epicBefore);
        Files.write(rare, rareBefore);
        // Reloading and marking dirty after restoring the bytes brings the in-memory tables and
        // the index back in step with the files before the session stops.
        ALBConfigManager.load();
        LootManager.markDirty();
        session.stop();
    }

    @Test
    void serverStartCopiesMissingTablesKeepsEditedOnesAndBuildsIndexes() throws IOException {
        // The setup session is stopped first so the files change while no server runs; the fresh
        // start then has to deal with them.
        session.stop();
        Files.writeString(epic, "{\"minecraft:flint\": 7}");
        Files.delete(rare);
        session = TestGame.start();

        assertEquals("{\"minecraft:flint\": 7}", Files.readString(epic), "an edited table is kept");
        // -1 is the fallback weight, so reading 7 proves the edited file was parsed rather than
        // defaulted.
        assertEquals(7, ALBConfigManager.weightOf(BagRarity.EPIC, "minecraft:flint", -1));
        byte[] bundled;
        // The bundled default is read from the test classpath so the recreated file can be
        // compared with it byte for byte.
        try (InputStream in = ServerStartTest.class.getResourceAsStream("/defaultconfigs/alb/bags/rare.json")) {
            bundled = in.readAllBytes();
        }
        assertArrayEquals(bundled, Files.readAllBytes(rare), "a deleted table comes back from the defaults");
        assertTrue(ALBConfigManager.bagTable(BagRarity.RARE).containsKey("minecraft:golden_apple"));

        assertTrue(StructureLootIndex.isBuilt());
        assertTrue(StructureLootIndex.isObtainableFromStructures(ResourceLocation.parse("minecraft:iron_ingot")));
        assertTrue(StructureLootIndex.isObtainableFromStructures(ResourceLocation.parse("minecraft:heart_of_the_sea")));
        // Flint is absent from structure chests, yet the epic pool below still contains it,
        // because the edited table lists it.
        assertFalse(StructureLootIndex.isObtainableFromStructures(ResourceLocation.parse("minecraft:flint")));

        // The loot index: the edited table's item, plus registry items gated by the chest scan (default mode).
        assertEquals(LootPoolMode.STRUCTURE, ALBModConfig.LOOT_POOL_MODE.get());
        // Pool keys are compared as plain id strings such as minecraft:flint.
        List<String> epicPool = LootManager.computeChances(BagRarity.EPIC).stream().map(Map.Entry::getKey).toList();
        assertTrue(epicPool.contains("minecraft:flint"));
        assertTrue(epicPool.contains("minecraft:heart_of_the_sea"));
        assertFalse(epicPool.contains("minecraft:paper"));
    }

    @Test
    void reloadCommandRereadsEditedBagTable() throws IOException {
        // Marking dirty right after the mode change makes the next chance listing use the new
        // mode; from here on the lines hold only items from the table file.
        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.CONTROLLED);
        LootManager.markDirty();
        Files.writeString(rare, "{\"minecraft:diamond\": 1}");
        session.run("/reload");
        // A single entry of weight 1 takes the whole pool: 1/1 gives 100.00%.
        assertEquals(List.of("minecraft:diamond - 100.00%"), chancesLines());

        Files.writeString(rare, "{\"minecraft:flint\": 3, \"minecraft:paper\": 1}");
        assertEquals(List.of("minecraft:diamond - 100.00%"), chancesLines(), "read only on /reload");
        // run returns the command's result, and a successful /reload is expected to return 1.
        assertEquals(1, session.run("/reload"));
        // Weights 3 and 1 sum to 4, so flint gets 3/4 = 75.00% and paper 1/4 = 25.00%.
        assertEquals(List.of("minecraft:flint - 75.00%", "minecraft:paper - 25.00%"), chancesLines());
    }

    /** The item lines `/alb chances rare` prints. */
    private List<String> chancesLines() {
        List<Component> chat = session.player().getChat();
        // The chat size before the command marks where its output starts, and the +1 skips the
        // first printed line so only item lines remain.
        int shown = chat.size();
        session.run("/alb chances rare");
        return chat.subList(shown + 1, chat.size()).stream().map(Component::getString).toList();
    }
}
