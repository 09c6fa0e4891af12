/*
 * Drives the /alb give and /alb chances commands end to end against one game session shared by all
 * tests, typing commands as the player Dev and reading back the inventory, dropped entities and
 * chat. Class setup writes three bag tables into the test game's config directory: a
 * seventeen-entry rare table, a two-entry common table and an empty mythic one. It then reloads
 * the config and switches to CONTROLLED pooling, and teardown deletes the tables and reloads
 * again. Each test starts with an empty inventory and empty chat, so slot 0 and chat index 0
 * belong to that test's first command.
 */
package com.altevan.alb.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.BagOwner;
import com.altevan.alb.item.BagOwnership;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.LootPoolMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: /alb give and /alb chances as a player types them. */
class ALBCommandTest {
    /** 17 rare entries whose weights (1..17) are listed out of order. */
    private static final String[] RARE_ITEMS = {"paper", "clock", "name_tag", "shield", "arrow", "coal", "string",
            "bone", "gunpowder", "emerald", "diamond", "book", "iron_nugget", "lapis_lazuli", "redstone", "flint",
            "experience_bottle"};

    /**
     * Created once in start and stopped in stop, so every test shares one server, one player and
     * one level.
     */
    private static Start.Session s;

    @BeforeAll
    static void start() throws IOException {
        s = TestGame.start();
        StringBuilder rare = new StringBuilder("{");
        for (int i = 0; i < RARE_ITEMS.length; i++) {
            // Builds {"minecraft:paper":1,"minecraft:clock":8,...}: a comma goes before every
            // entry but the first, and each weight comes from weight(i).
            rare.append(i == 0 ? "" : ",").append("\"minecraft:").append(RARE_ITEMS[i]).append("\":").append(weight(i));
        }
        Files.writeString(table(BagRarity.RARE), rare.append("}").toString());
        Files.writeString(table(BagRarity.COMMON), "{\"minecraft:paper\": 1, \"minecraft:clock\": 3}");
        // An empty table, used to check that /alb chances fails on a pool with no entries.
        Files.writeString(table(BagRarity.MYTHIC), "{}");
        ALBConfigManager.load();
        // In CONTROLLED mode these tests expect each pool to hold exactly the entries of its
        // table.
        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.CONTROLLED);
        // Marks the loot pools stale, so the next roll or listing is built from the tables and
        // mode set above.
        LootManager.markDirty();
    }

    @AfterAll
    static void stop() throws IOException {
        for (BagRarity rarity : List.of(BagRarity.RARE, BagRarity.COMMON, BagRarity.MYTHIC)) {
            // deleteIfExists keeps teardown from failing when a table was never written.
            Files.deleteIfExists(table(rarity));
        }
        // Reload and mark the pools stale again, so the deleted tables stop shaping later test
        // classes.
        ALBConfigManager.load();
        LootManager.markDirty();
        s.stop();
    }

    @BeforeEach
    void clear() {
        // Empties every main-inventory slot, so a given bag lands in slot 0 and the full-inventory
        // case can be built from scratch.
        Collections.fill(s.player().getInventory().items, ItemStack.EMPTY);
        s.player().getChat().clear();
    }

    @Test
    void giveHandsTheCallerABoundBag() {
        // The command result is 1 on success and 0 on failure, as each test below checks.
        assertEquals(1, s.run("/alb give rare"));

        // The bag goes to the first free slot and records the caller as owner, under the name Dev.
        ItemStack bag = s.player().getInventory().getItem(0);
        assertEquals(ModItems.bag(BagRarity.RARE).get(), bag.getItem());
        assertEquals(new BagOwner(Start.PLAYER_ID, "Dev"), BagOwnership.owner(bag));

        // A full inventory: the bag lands at the player's feet.
        Collections.fill(s.player().getInventory().items, new ItemStack(Items.STICK, 64));
        // With every slot holding 64 sticks, the give still succeeds.
        assertEquals(1, s.run("/alb give epic"));
        // The level must hold exactly one entity: an item entity whose item is the epic bag.
        assertEquals(List.of(ModItems.bag(BagRarity.EPIC).get()), s.player().level().getEntities().stream()
                .map(entity -> ((ItemEntity) entity).getItem().getItem()).toList());
    }

    @Test
    void giveFailsForUnknownRarityAndNonOperators() {
        // An id outside the six rarities fails with one chat line naming the typed id, and nothing
        // is given.
        assertEquals(0, s.run("/alb give shiny"));
        assertEquals("Unknown rarity: shiny", s.player().getChat().get(0).getString());
        assertTrue(s.player().getInventory().items.stream().allMatch(ItemStack::isEmpty));

        // A second player whose login passes false as the last argument; the checks below show
        // that the command is refused with exactly one chat line.
        ServerPlayer guest = s.server().login(UUID.randomUUID(), "Guest", false);
        CommandSourceStack source = guest.createCommandSourceStack();
        // performPrefixedCommand takes the leading slash, unlike the raw dispatcher input used in
        // suggestions.
        assertEquals(0, s.server().getCommands().performPrefixedCommand(source, "/alb give rare"));
        assertEquals(1, guest.getChat().size());
        assertTrue(guest.getInventory().items.stream().allMatch(ItemStack::isEmpty));
        // This source gets no suggestions at all, so the rarity argument is not even offered.
        assertEquals(List.of(), suggestions("alb give le", source));
        // Logs the guest out so that later tests see only Dev.
        s.server().getPlayerList().remove(guest);
    }

    @Test
    void chancesListsBestFirstFifteenLinesAndTheSummedRest() {
        assertEquals(1, s.run("/alb chances rare"));

        List<String> chat = chat();
        // One header, fifteen item lines and one line that sums the rest.
        assertEquals(1 + 15 + 1, chat.size());
        // The header names the rarity in brackets and gives the entry count, 17.
        assertTrue(chat.get(0).contains("[rare]") && chat.get(0).contains("17"), chat.get(0));
        for (int line = 1; line <= 15; line++) {
            int weight = 18 - line;
            String item = RARE_ITEMS[indexOfWeight(weight)];
            double percent = (double) weight / 153 * 100.0;
            assertEquals(String.format(Locale.ROOT, "minecraft:%s - %.2f%%", item, percent), chat.get(line));
        }
        String rest = chat.get(16);
        // Weights 2 and 1 are left over: two entries worth 3 / 153 ≈ 1.96%.
        assertTrue(rest.contains(" 2 ") && rest.endsWith("~1.96%"), rest);

        // chat() returns every message received, so the first listing is cleared before the
        // second.
        s.player().getChat().clear();
        assertEquals(1, s.run("/alb chances common"));
        // Clock 3 and paper 1, out of a total of 4, give 75% and 25%; index 0 is the header.
        assertEquals(List.of("minecraft:clock - 75.00%", "minecraft:paper - 25.00%"), chat().subList(1, 3));
        // Two entries fit within fifteen lines, so no summary line follows.
        assertEquals(3, chat().size());
    }

    @Test
    void chancesFailsForUnknownRarityOrAnEmptyPool() {
        assertEquals(0, s.run("/alb chances shiny"));
        assertEquals("Unknown rarity: shiny", chat().get(0));
        assertEquals(0, s.run("/alb chances mythic"));
        // Each failure adds exactly one chat line: index 0 for shiny, index 1 for the empty mythic
        // pool.
        assertEquals(2, chat().size());
        assertTrue(chat().get(1).contains("mythic"), chat().get(1));
    }

    @Test
    void rarityArgumentIsCompletedFromTheSixIds() {
        CommandSourceStack source = s.player().createCommandSourceStack();
        // Completion filters the six ids by the typed prefix, so le keeps only legendary.
        assertEquals(List.of("legendary"), suggestions("alb give le", source));
        // An empty prefix lists all six ids, in the order asserted here.
        assertEquals(List.of("common", "uncommon", "rare", "epic", "legendary", "mythic"),
                suggestions("alb chances ", source));
    }

    private static List<String> suggestions(String input, CommandSourceStack source) {
        // The dispatcher parses raw input without a leading slash; join waits for the completion
        // future.
        return s.server().getCommands().getDispatcher().getCompletionSuggestions(input, source).join().getList();
    }

    private static List<String> chat() {
        // Collects the plain text of every message the player has received since the last clear.
        List<String> lines = new ArrayList<>();
        for (Component message : s.player().getChat()) {
            lines.add(message.getString());
        }
        return lines;
    }

    /** A permutation of 1..17 over the entries. */
    private static int weight(int index) {
        // 7 and 17 share no factor, so i * 7 % 17 takes each value 0..16 exactly once for i in
        // 0..16; i = 1 gives 8, and i = 12 gives 84 % 17 + 1 = 17.
        return index * 7 % 17 + 1;
    }

    private static int indexOfWeight(int weight) {
        // Inverts weight by scanning all seventeen indices; a weight outside 1..17 matches none
        // and throws.
        for (int i = 0; i < RARE_ITEMS.length; i++) {
            if (weight(i) == weight) {
                return i;
            }
        }
        throw new IllegalArgumentException("no entry of weight " + weight);
    }

    private static Path table(BagRarity rarity) {
        return TestGame.DIR.resolve("config/alb/bags/" + rarity.id() + ".json");
    }
}
