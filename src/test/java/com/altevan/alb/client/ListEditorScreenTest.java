/*
 * Drives the loot-bag editors through the real client screens and checks what each edit does on
 * disk and in the loot pool. Each test starts a game session and snapshots the epic bag's JSON
 * table and the server TOML. It then writes a known three-entry epic table and reloads, and
 * afterwards both files are restored and the config and loot caches reloaded. Rows are clicked by
 * position through clickRow, entry reads the table back from disk, and pool lists a bag's current
 * loot keys so each edit can be checked against the rebuilt loot. The shift state belongs to
 * Screen as a whole, so a test that sets it clears it in a finally block.
 */
package com.altevan.alb.client;

import static com.altevan.alb.client.ScreenDriver.MC;
import static com.altevan.alb.client.ScreenDriver.SERVER_TOML;
import static com.altevan.alb.client.ScreenDriver.clickBag;
import static com.altevan.alb.client.ScreenDriver.frame;
import static com.altevan.alb.client.ScreenDriver.openPicker;
import static com.altevan.alb.client.ScreenDriver.pool;
import static com.altevan.alb.client.ScreenDriver.press;
import static com.altevan.alb.client.ScreenDriver.toml;
import static com.altevan.alb.client.ScreenDriver.widget;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 15 (a bag's table editor) and job 16 (the global lists editor). */
class ListEditorScreenTest {
    // Click targets of a table row (default GUI): the steppers' < and >, the name and the remove X.
    private static final int PERCENT_UP = 193;
    /**
     * Each row's controls share these x positions and clickRow supplies the y, so WEIGHT_UP on row
     * 2 lands at (269, 104).
     */
    private static final int WEIGHT_UP = 269;
    private static final int MIN_DOWN = 295;
    private static final int MIN_UP = 333;
    private static final int MAX_DOWN = 345;
    private static final int MAX_UP = 383;
    private static final int NAME = 60;
    private static final int REMOVE = 398;
    /**
     * A table key made of an item id, then '#' and an enchantment id, naming a book with that
     * enchantment.
     */
    private static final String BOOK = "minecraft:enchanted_book#minecraft:unbreaking";

    private final Path epic = TestGame.DIR.resolve("config/alb/bags/epic.json");
    private Start.Session session;
    private byte[] epicBefore;
    private byte[] tomlBefore;

    @BeforeEach
    void start() throws IOException {
        session = TestGame.start();
        epicBefore = Files.readAllBytes(epic);
        tomlBefore = Files.readAllBytes(SERVER_TOML);
        // Diamond gets weight 8 with a 2..4 count, the book weight 2 and the totem weight 1, so
        // the chances start at 8/11, 2/11 and 1/11.
        Files.writeString(epic, "{\"minecraft:diamond\": {\"weight\": 8, \"min\": 2, \"max\": 4}, \"" + BOOK + "\": 2, \"minecraft:totem_of_undying\": 1}");
        // The reload makes the game read the rewritten table before any screen opens.
        session.run("/reload");
    }

    @AfterEach
    void restore() throws IOException {
        // The session stops before the files are put back; the config is then reloaded and the
        // loot marked dirty, so the next test starts from the restored files.
        session.stop();
        Files.write(epic, epicBefore);
        Files.write(SERVER_TOML, tomlBefore);
        ALBConfigManager.load();
        LootManager.markDirty();
    }

    @Test
    void bagTableEditsAreWrittenAtOnceAndRebuildTheLoot() {
        openPicker();
        clickBag(BagRarity.EPIC);
        List<String> texts = frame();
        // 72.7%, 18.2% and 9.1% are 8, 2 and 1 out of the total weight 11; the book and the totem
        // have no count, so they show 'auto'.
        assertTrue(texts.containsAll(List.of("Epic", "Loot Table", "(3)", "Chance", "Weight", "Count", "Diamond", "72.7%",
                "8", "2", "4", "18.2%", "9.1%", "auto")), texts::toString);

        // One left click on row 0's weight > raises diamond to 9, and the file holds it at once; 9
        // of 12 is the 75.0% checked next.
        clickRow(0, WEIGHT_UP, 0);
        assertEquals("{\"weight\":9,\"min\":2,\"max\":4}", entry("minecraft:diamond"));
        assertTrue(frame().contains("75.0%"));

        // The pool is computed before the re-key, so the later checks see a pool computed after
        // the edit.
        pool(BagRarity.EPIC);
        // The book's name opens the enchantment picker rather than the item picker.
        clickRow(1, NAME, 0);
        assertInstanceOf(ALBEnchantmentPickerScreen.class, MC.screen);
        MC.click(100, 73, 0); // "Any (random)"
        // Choosing 'Any (random)' swaps the book's key for the bare book id and keeps its weight
        // of 2.
        assertEquals(null, entry(BOOK));
        assertEquals("2", entry("minecraft:enchanted_book"));
        assertTrue(pool(BagRarity.EPIC).contains("minecraft:enchanted_book"), "the re-key rebuilds the loot index");

        clickRow(1, REMOVE, 0);
        assertEquals(null, entry("minecraft:enchanted_book"), "re-keyed in place: still the second row");
        assertFalse(pool(BagRarity.EPIC).contains("minecraft:enchanted_book"), "the removal rebuilds the loot index");

        // Clicking (160, 72) picks the first search result, and Done returns to the table.
        press("Add Item");
        assertInstanceOf(ALBItemPickerScreen.class, MC.screen);
        MC.type("flint");
        MC.click(160, 72, 0);
        press("Done");
        assertEquals("1", entry("minecraft:flint"), "added at the default item weight");
        assertTrue(pool(BagRarity.EPIC).contains("minecraft:flint"), "the addition rebuilds the loot index");
        // The count is back at 3: diamond, totem and flint.
        assertTrue(frame().containsAll(List.of("(3)", "Flint")));
    }

    @Test
    void steppersTakeShiftAndRightClickAndKeepTheCountBoundsInOrder() {
        openPicker();
        clickBag(BagRarity.EPIC);
        // A left click steps by one, shift makes the step ten and the right button steps down;
        // with shift held, the percent stepper adds 5% instead of 1%.
        clickRow(0, WEIGHT_UP, 0);
        // The finally block clears shift even when a click fails, because the state is shared by
        // every screen.
        Screen.setShiftDown(true);
        try {
            clickRow(0, WEIGHT_UP, 0);
            clickRow(1, PERCENT_UP, 0);
        } finally {
            Screen.setShiftDown(false);
        }
        clickRow(0, WEIGHT_UP, 1);
        assertEquals("{\"weight\":18,\"min\":2,\"max\":4}", entry("minecraft:diamond"), "8 +1 +10 -1");
        // 2 of 22 is 9.1%; plus 5% against the other weights (20): 14.1 * 20 / 85.9 rounds to 3.
        assertEquals("3", entry(BOOK));

        // From a minimum of 2, two presses reach 0, which drops both bounds and leaves a bare
        // weight; a third press changes nothing.
        clickRow(0, MIN_DOWN, 0);
        clickRow(0, MIN_DOWN, 0);
        assertEquals("18", entry("minecraft:diamond"), "a minimum below one makes the count automatic");
        clickRow(0, MIN_DOWN, 0);
        assertEquals("18", entry("minecraft:diamond"));
        clickRow(0, MAX_UP, 0);
        assertEquals("{\"weight\":18,\"min\":1,\"max\":1}", entry("minecraft:diamond"), "> on auto starts at 1..1");
        // From 1..1, two presses raise the minimum to 3, and the maximum follows it up.
        clickRow(0, MIN_UP, 0);
        clickRow(0, MIN_UP, 0);
        assertEquals("{\"weight\":18,\"min\":3,\"max\":3}", entry("minecraft:diamond"), "the minimum pushes the maximum");
        clickRow(0, MAX_DOWN, 0);
        assertEquals("{\"weight\":18,\"min\":2,\"max\":2}", entry("minecraft:diamond"), "the maximum pulls the minimum");

        // The right click takes the totem from 1 to 0 before its percent stepper is tried; the
        // other weights then total 21 (18 + 3).
        clickRow(2, WEIGHT_UP, 1);
        clickRow(2, PERCENT_UP, 0);
        assertEquals("1", entry("minecraft:totem_of_undying"), "+1% on 0% against 21 rounds to 0 but still steps up");
    }

    @Test
    void aBookIsNotReKeyedOntoAnotherRowsEnchantment() throws IOException {
        // The first row is the unbreaking book and the second is already the bare book id, so
        // re-keying the first to 'Any (random)' would collide with the second.
        Files.writeString(epic, "{\"" + BOOK + "\": 2, \"minecraft:enchanted_book\": {\"weight\": 5, \"min\": 1, \"max\": 1}}");
        session.run("/reload");
        openPicker();
        clickBag(BagRarity.EPIC);
        clickRow(0, NAME, 0);
        MC.click(100, 73, 0); // "Any (random)", the second row's key
        // Both rows stay as written: the pick is dropped, and the other row is neither merged nor
        // overwritten.
        assertEquals("2", entry(BOOK));
        assertEquals("{\"weight\":5,\"min\":1,\"max\":1}", entry("minecraft:enchanted_book"));
    }

    @Test
    void globalListsAddThroughTheChooserAndRemoveWithTheX() {
        openPicker();
        // null selects the global card, which clickBag treats as index 7 and clicks at (213, 143).
        clickBag(null);
        List<String> texts = frame();
        // Both lists start empty here, so each shows '(0)' and 'Empty'.
        assertTrue(texts.containsAll(List.of("All Bags", "Blacklist", "Whitelist", "(0)", "Empty")), texts::toString);

        press("Add Item");
        assertTrue(frame().contains("Add the item to which list?"));
        assertFalse(widget("Add Item").visible);
        // While the chooser is open, Add Item is hidden; closing the chooser leaves the editor
        // open and shows the button again.
        MC.pressKey(256);
        assertInstanceOf(ALBListEditorScreen.class, MC.screen, "escape only closes the chooser");
        assertTrue(widget("Add Item").visible);

        // The pool is computed before the additions, so the checks below see it rebuilt from the
        // saved lists.
        pool(BagRarity.COMMON);
        addTo("Whitelist", "flint");
        assertEquals(List.of("minecraft:flint"), toml(SERVER_TOML, "blacklist.allBags.whitelist"));
        assertTrue(pool(BagRarity.COMMON).contains("minecraft:flint"));
        addTo("Blacklist", "string");
        List<String> blacklist = toml(SERVER_TOML, "blacklist.allBags.blacklist");
        // The blacklist already holds entries, so only its last one is checked to be the new
        // string.
        assertEquals("minecraft:string", blacklist.get(blacklist.size() - 1));
        assertFalse(pool(BagRarity.COMMON).contains("minecraft:string"));

        // The blacklist column's X sits at x 198 and the whitelist's at 397, both at the first
        // row's y of 64.
        MC.click(397, 64, 0); // the whitelist's first X
        assertEquals(List.of(), toml(SERVER_TOML, "blacklist.allBags.whitelist"));
        assertFalse(pool(BagRarity.COMMON).contains("minecraft:flint"));
        assertTrue(frame().contains("Empty"));
    }

    @Test
    void withoutHostingTheEditorsAreReadOnlyWithTheNotice() throws IOException {
        MC.leaveWorld();
        // Rejoining with the last argument false gives the non-host view that the assertions
        // expect; the finally block rejoins with true so later tests host again.
        MC.joinWorld(Start.PLAYER_ID, "Dev", session.server().registryAccess(), false);
        try {
            openPicker();
            clickBag(BagRarity.EPIC);
            byte[] table = Files.readAllBytes(epic);
            List<String> texts = frame();
            assertTrue(texts.containsAll(List.of("Only the server host can change these settings.", "Diamond")),
                    texts::toString);
            // No remove X is drawn, and Add Item is hidden.
            assertFalse(texts.contains("✕"));
            assertFalse(widget("Add Item").visible);
            // Stepping, renaming and removing are all tried, yet the screen stays the editor and
            // the file's bytes do not change.
            clickRow(0, WEIGHT_UP, 0);
            clickRow(1, NAME, 0);
            clickRow(1, REMOVE, 0);
            assertInstanceOf(ALBListEditorScreen.class, MC.screen);
            assertArrayEquals(table, Files.readAllBytes(epic));

            press("Done");
            clickBag(null);
            byte[] lists = Files.readAllBytes(SERVER_TOML);
            // The global editor's X is clicked as well, and the TOML must stay byte-for-byte the
            // same.
            MC.click(198, 64, 0); // the blacklist's first X
            press("Done");
            assertArrayEquals(lists, Files.readAllBytes(SERVER_TOML));
        } finally {
            MC.leaveWorld();
            MC.joinWorld(Start.PLAYER_ID, "Dev", session.server().registryAccess(), true);
        }
    }

    /** Clicks a table row of the open editor at x, with a mouse button. */
    private static void clickRow(int row, int x, int button) {
        // The frame comes first because rows lay out their controls while drawing; rows start at y
        // 64 and are 20 apart.
        frame();
        MC.click(x, 64 + row * 20, button);
    }

    /** In the global editor: "Add Item", the list, then the first item the search finds. */
    private static void addTo(String list, String search) {
        press("Add Item");
        press(list);
        // The heading confirms which list was chosen before the search is typed.
        assertTrue(frame().contains("Add to " + list));
        MC.type(search);
        MC.click(160, 72, 0);
        press("Done");
    }

    /** The epic table's entry as written on disk, compact, or null. */
    private String entry(String key) {
        try {
            JsonElement element = JsonParser.parseString(Files.readString(epic)).getAsJsonObject().get(key);
            // toString gives compact JSON, so a weight-only entry reads as 2 and a counted one as
            // {"weight":9,"min":2,"max":4}.
            return element == null ? null : element.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
