/*
 * Exercises the item and enchantment pickers, both opened from the epic bag's table editor. Each
 * test starts a session and snapshots the epic table. It then writes a two-entry table, diamond at
 * weight 8 and an unbreaking book at weight 2, reloads and opens the epic editor. Afterwards the
 * table is restored and the config and loot caches reloaded. Assertions read the drawn strings
 * from frame and the table from disk.
 */
package com.altevan.alb.client;

import static com.altevan.alb.client.ScreenDriver.MC;
import static com.altevan.alb.client.ScreenDriver.clickBag;
import static com.altevan.alb.client.ScreenDriver.frame;
import static com.altevan.alb.client.ScreenDriver.openPicker;
import static com.altevan.alb.client.ScreenDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 17 (the item picker) and job 18 (the enchantment picker), reached from the epic table's editor. */
class PickerScreensTest {
    /**
     * Enchantment names in the order the picker lists them; names filters a frame's strings down
     * to these.
     */
    private static final List<String> ENCHANTMENTS = List.of("Curse of Binding", "Curse of Vanishing", "Efficiency",
            "Fortune", "Mending", "Protection", "Sharpness", "Silk Touch", "Unbreaking");

    private final Path epic = TestGame.DIR.resolve("config/alb/bags/epic.json");
    private Start.Session session;
    private byte[] epicBefore;

    @BeforeEach
    void start() throws IOException {
        session = TestGame.start();
        epicBefore = Files.readAllBytes(epic);
        Files.writeString(epic, "{\"minecraft:diamond\": 8, \"minecraft:enchanted_book#minecraft:unbreaking\": 2}");
        session.run("/reload");
        openPicker();
        clickBag(BagRarity.EPIC);
    }

    @AfterEach
    void restore() throws IOException {
        session.stop();
        Files.write(epic, epicBefore);
        ALBConfigManager.load();
        LootManager.markDirty();
    }

    @Test
    void itemPickerTabsSearchAndClickToAddOnce() throws IOException {
        press("Add Item");
        List<String> texts = frame();
        // The tab labels are found relative to 'All Items', because other strings are drawn before
        // them.
        int tabs = texts.indexOf("All Items");
        // Names are cut to the tab's width.
        assertEquals(List.of("All Items", "Building Blocks", "Food & Drinks", "Ingredients", "Achievement ..."),
                texts.subList(tabs, tabs + 5), "All, then the creative tabs, the mod's own among them");
        assertEquals("Achievement ...", texts.get(tabs + 6), "then one tab per mod, named from ModList");
        // The count leaves out air, so it is one less than the item registry's size.
        assertTrue(texts.contains((BuiltInRegistries.ITEM.keySet().size() - 1) + " items"), "every item but air");
        // (30, 130) is the mod's creative tab, and (30, 170) is a tab that shows the same count.
        MC.click(30, 130, 0);
        assertTrue(frame().contains("6 items"));
        MC.click(30, 170, 0);
        assertTrue(frame().contains("6 items"));

        // Hovering (161, 73), the first result, draws its tooltip: the name, the id and the table
        // it would be added to.
        MC.type("alb:mythic");
        texts = frame(161, 73);
        assertTrue(texts.containsAll(List.of("1 items", "Mythic Loot Bag", "alb:mythic_bag", "Click to add to Epic Table")),
                texts::toString);
        // Ten erasing key presses clear the ten characters of 'alb:mythic' before the search by
        // display name.
        for (int i = 0; i < 10; i++) {
            MC.pressKey(259);
        }
        MC.type("mythic loot");
        assertTrue(frame().contains("1 items"), "found by name");
        // The click writes the item at weight 1 and marks it 'Already added' without closing the
        // picker.
        MC.click(161, 73, 0);
        assertTrue(frame(161, 73).contains("Already added"));
        assertTrue(Files.readString(epic).contains("\"alb:mythic_bag\": 1"));

        // (30, 50) is the All Items tab; choosing any tab clears the search.
        MC.click(30, 50, 0);
        assertTrue(frame().contains((BuiltInRegistries.ITEM.keySet().size() - 1) + " items"), "a tab drops the search");
        MC.type("diamond");
        assertTrue(frame(161, 73).contains("Already added"), "items already in the table are marked");
    }

    @Test
    void aListedItemIsNotAddedAgain() throws IOException {
        press("Add Item");
        MC.click(30, 130, 0); // the mod's creative tab
        MC.type("flint");
        assertTrue(frame().contains("1 items"), "the search spans every tab");
        MC.click(161, 73, 0);
        press("Done");
        frame();
        // The third row sits at y 64 + 2 * 20 = 104, and its weight > takes flint from 1 to 2, so
        // a reset back to 1 would show.
        MC.click(269, 104, 0); // the new third row's weight >
        assertTrue(Files.readString(epic).contains("\"minecraft:flint\": 2"));

        press("Add Item");
        MC.type("flint");
        MC.click(161, 73, 0);
        assertTrue(Files.readString(epic).contains("\"minecraft:flint\": 2"), "a second click keeps the entry");
    }

    @Test
    void enchantmentPickerListsTheRegistryByNameSearchesAndPicks() throws IOException {
        frame();
        // (60, 84) is the name of the second row, the book, which opens the enchantment picker.
        MC.click(60, 84, 0); // the book's row
        assertInstanceOf(ALBEnchantmentPickerScreen.class, MC.screen);
        List<String> texts = frame();
        assertTrue(texts.containsAll(List.of("Choose Enchantment", "Any (random)", "minecraft:binding_curse")));
        assertEquals(ENCHANTMENTS.subList(0, 6), names(texts));
        for (int i = 0; i < 5; i++) {
            // After five scroll steps down, the list shows Efficiency through Unbreaking.
            MC.scroll(100, 100, -1);
        }
        assertEquals(ENCHANTMENTS.subList(2, 9), names(frame()));

        MC.type("silk");
        assertEquals(List.of("Silk Touch"), names(frame()));
        // Four presses erase 'silk', and a search by full id then matches as well.
        for (int i = 0; i < 4; i++) {
            MC.pressKey(259);
        }
        MC.type("minecraft:mend");
        texts = frame();
        assertEquals(List.of("Mending"), names(texts));
        // 'Any (random)' stays listed whatever the search.
        assertTrue(texts.contains("Any (random)"));
        // (100, 91) is the first match, just below 'Any (random)'; picking it returns to the
        // editor and re-keys the book, keeping its weight of 2.
        MC.click(100, 91, 0);
        assertInstanceOf(ALBListEditorScreen.class, MC.screen);
        assertTrue(Files.readString(epic).contains("\"minecraft:enchanted_book#minecraft:mending\": 2"));
    }

    private static List<String> names(List<String> texts) {
        // The stream keeps the draw order, so the result shows which enchantments are on screen
        // and in what order.
        return texts.stream().filter(ENCHANTMENTS::contains).toList();
    }
}
