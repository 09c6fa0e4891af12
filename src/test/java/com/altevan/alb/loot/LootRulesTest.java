/*
 * Exercises what a bag can roll under the bag tables, mods.json and the in-memory server config,
 * through LootManager.computeChances and rollItem and through
 * AdvancementSafety.wouldTriggerNewAdvancement. Each test gets a fresh session and registers a
 * creative-only item if absent. It saves and blanks mods.json and every bag table, clears all
 * black- and whitelists, sets default weights to 1, blacklists bags, turns rerolls off and selects
 * CONTROLLED mode. The saved bytes are written back after the test. Table writes go through
 * table(), which reloads and marks pools stale, while config value changes call markDirty
 * directly.
 */
package com.altevan.alb.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.LootPoolMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 6: what a bag can roll (LootManager, AdvancementSafety) under the JSON tables and server config. */
class LootRulesTest {
    /** A creative-only item, registered as a mod would (in the vanilla namespace, so no new mod shows up). */
    private static final ResourceLocation CREATIVE = ResourceLocation.withDefaultNamespace("creative_wand");

    /**
     * Original bytes of every file a test may overwrite, keyed by path and restored after each
     * test.
     */
    private final Map<Path, byte[]> saved = new HashMap<>();
    private Start.Session session;

    @BeforeEach
    void start() throws IOException {
        session = TestGame.start();
        // Registered only when the id is absent, so later tests in the run reuse the first
        // registration.
        if (!BuiltInRegistries.ITEM.containsKey(CREATIVE)) {
            BuiltInRegistries.ITEM.register(CREATIVE, new Item(new Item.Properties()));
        }
        // Saved before blanking; a mods.json of {} leaves every mod at the default weight.
        saved.put(file("mods"), Files.readAllBytes(file("mods")));
        Files.writeString(file("mods"), "{}");
        for (BagRarity rarity : BagRarity.values()) {
            saved.put(file(rarity), Files.readAllBytes(file(rarity)));
            Files.writeString(file(rarity), "{}");
            // Per-rarity lists are cleared for every rarity as well.
            ALBModConfig.rarityBlacklistValues().get(rarity).set(List.of());
            ALBModConfig.rarityWhitelistValues().get(rarity).set(List.of());
        }
        // In memory only: the next server start re-reads the saved file.
        ALBModConfig.ITEM_BLACKLIST.set(List.of());
        ALBModConfig.ITEM_WHITELIST.set(List.of());
        ALBModConfig.DEFAULT_MOD_WEIGHT.set(1);
        ALBModConfig.DEFAULT_ITEM_WEIGHT.set(1);
        ALBModConfig.BLACKLIST_BAGS_THEMSELVES.set(true);
        ALBModConfig.PREVENT_ADVANCEMENT_LOOT.set(false);
        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.CONTROLLED);
        // Reload so the blanked files and settings take effect before the test body runs.
        reload();
    }

    @AfterEach
    void restore() throws IOException {
        for (Map.Entry<Path, byte[]> entry : saved.entrySet()) {
            Files.write(entry.getKey(), entry.getValue());
        }
        // Reload from the restored files before stopping.
        reload();
        session.stop();
    }

    @Test
    void curatedWeightsAndModWeightsThroughChancesCommand() throws IOException {
        // Bags may be rolled here, so the alb:common_bag entry stays in the pool.
        ALBModConfig.BLACKLIST_BAGS_THEMSELVES.set(false);
        // Flint is whitelisted into every rarity and takes the default item weight, 3.
        ALBModConfig.ITEM_WHITELIST.set(List.of("minecraft:flint"));
        ALBModConfig.DEFAULT_ITEM_WEIGHT.set(3);
        Files.writeString(file("mods"), "{\"minecraft\": 4}");
        table(BagRarity.RARE, "{\"minecraft:diamond\": 6, \"minecraft:emerald\": 1, \"alb:common_bag\": 5}");

        // minecraft 4 of 5 (alb has the default 1); inside it diamond 6, flint 3 (default), emerald 1.
        List<Component> chat = session.player().getChat();
        // Messages already in chat, skipped along with the header.
        int shown = chat.size();
        assertEquals(1, session.run("/alb chances rare"));
        // Inside minecraft the items weigh 6 + 3 + 1 = 10, so diamond is 4/5 × 6/10 = 48%, flint
        // 24% and emerald 8%; alb:common_bag is alb's only item, at 1/5 = 20%.
        assertEquals(List.of("minecraft:diamond - 48.00%", "minecraft:flint - 24.00%", "alb:common_bag - 20.00%",
                        "minecraft:emerald - 8.00%"),
                chat.subList(shown + 1, chat.size()).stream().map(Component::getString).toList());

        // The rolls follow the same weights.
        Map<String, Integer> rolled = new HashMap<>();
        // A fixed seed, so the roll counts are the same on every run.
        RandomSource random = RandomSource.create(1);
        for (int i = 0; i < 5000; i++) {
            rolled.merge(id(LootManager.rollItem(BagRarity.RARE, random, null)), 1, Integer::sum);
        }
        for (Map.Entry<String, Double> chance : chances(BagRarity.RARE).entrySet()) {
            // count / 5000 × 100 is count / 50 percent; each must be within 2.5 points of its
            // chance.
            assertEquals(chance.getValue(), rolled.getOrDefault(chance.getKey(), 0) / 50.0, 2.5, chance.getKey());
        }

        // All-zero mod and item weights: the rolls fall back to uniform, and so do the chances.
        ALBModConfig.ITEM_WHITELIST.set(List.of());
        // The whitelist is cleared so flint no longer joins the pool.
        Files.writeString(file("mods"), "{\"minecraft\": 0}");
        table(BagRarity.RARE, "{\"minecraft:diamond\": 0, \"minecraft:emerald\": 0}");
        // Two items at weight 0 each come out at 50%.
        assertEquals(Map.of("minecraft:diamond", 50.0, "minecraft:emerald", 50.0), chances(BagRarity.RARE));
        Set<String> uniform = new TreeSet<>();
        // Forty rolls must hit both items, so neither is left out at zero weight.
        for (int i = 0; i < 40; i++) {
            uniform.add(id(LootManager.rollItem(BagRarity.RARE, random, null)));
        }
        assertEquals(Set.of("minecraft:diamond", "minecraft:emerald"), uniform);
    }

    @Test
    void blacklistsWinOverWhitelistsGlobalAndPerRarity() throws IOException {
        // Written without a reload; the table call on the next line reloads every file.
        Files.writeString(file(BagRarity.EPIC), "{\"minecraft:emerald\": 1}");
        table(BagRarity.RARE, "{\"minecraft:diamond\": 1, \"minecraft:emerald\": 1, \"alb:rare_bag\": 1}");
        ALBModConfig.ITEM_BLACKLIST.set(List.of("minecraft:diamond", "minecraft:paper"));
        ALBModConfig.ITEM_WHITELIST.set(List.of("minecraft:flint", "minecraft:paper", "minecraft:zombie_spawn_egg"));
        ALBModConfig.rarityBlacklistValues().get(BagRarity.RARE).set(List.of("minecraft:emerald", "minecraft:flint"));
        ALBModConfig.rarityWhitelistValues().get(BagRarity.RARE).set(List.of("minecraft:bone", "minecraft:diamond"));
        // The config lists changed after the reload, so the pools are marked stale again.
        LootManager.markDirty();

        // In rare, the global blacklist removes diamond and paper even where whitelisted, rare's
        // own blacklist removes emerald and flint, and the bag blacklist removes alb:rare_bag.
        // Bone comes from rare's whitelist and the egg from the global one.
        assertEquals(Set.of("minecraft:bone", "minecraft:zombie_spawn_egg"), chances(BagRarity.RARE).keySet());
        // Epic keeps its table's emerald plus the two global whitelist entries that are still
        // allowed.
        assertEquals(Set.of("minecraft:emerald", "minecraft:flint", "minecraft:zombie_spawn_egg"),
                chances(BagRarity.EPIC).keySet());
        // Common has an empty table, so only flint and the egg remain.
        assertEquals(Set.of("minecraft:flint", "minecraft:zombie_spawn_egg"), chances(BagRarity.COMMON).keySet());
    }

    @Test
    void creativeOnlyAndSpawnEggsAreExcludedUnlessWhitelisted() throws IOException {
        // In CHAOS mode flint is offered, while the creative-only item and the spawn egg are not.
        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.CHAOS);
        LootManager.markDirty();
        assertTrue(chances(BagRarity.COMMON).containsKey("minecraft:flint"));
        lacks(BagRarity.COMMON, "creative_wand", "zombie_spawn_egg");

        // Listing them in the table does not bring them back.
        table(BagRarity.COMMON, "{\"minecraft:creative_wand\": 5, \"minecraft:zombie_spawn_egg\": 5}");
        lacks(BagRarity.COMMON, "creative_wand", "zombie_spawn_egg");

        // Either whitelist, global or per-rarity, admits them.
        ALBModConfig.ITEM_WHITELIST.set(List.of("minecraft:creative_wand"));
        ALBModConfig.rarityWhitelistValues().get(BagRarity.COMMON).set(List.of("minecraft:zombie_spawn_egg"));
        LootManager.markDirty();
        has(BagRarity.COMMON, "creative_wand", "zombie_spawn_egg");
    }

    @Test
    void poolModesChaosStructureControlled() throws IOException {
        // One table entry per bag: paper for epic, elytra for common.
        Files.writeString(file(BagRarity.EPIC), "{\"minecraft:paper\": 1}");
        table(BagRarity.COMMON, "{\"minecraft:elytra\": 1}");

        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.CHAOS);
        LootManager.markDirty();
        // Vanilla rarities: flint common, experience_bottle uncommon, trident rare, mace and elytra epic.
        has(BagRarity.COMMON, "flint", "elytra");
        lacks(BagRarity.COMMON, "experience_bottle", "paper");
        has(BagRarity.UNCOMMON, "flint", "experience_bottle");
        lacks(BagRarity.UNCOMMON, "trident");
        has(BagRarity.RARE, "experience_bottle", "trident");
        lacks(BagRarity.RARE, "flint", "mace");
        has(BagRarity.EPIC, "trident", "mace", "paper");
        lacks(BagRarity.EPIC, "experience_bottle");
        // Legendary and mythic offer the mace but neither the trident nor the elytra.
        for (BagRarity top : List.of(BagRarity.LEGENDARY, BagRarity.MYTHIC)) {
            has(top, "mace");
            lacks(top, "trident", "elytra");
        }

        // In STRUCTURE mode the common pool includes iron ingots and the heart of the sea but not
        // flint or paper; elytra comes from the table.
        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.STRUCTURE);
        LootManager.markDirty();
        has(BagRarity.COMMON, "iron_ingot", "heart_of_the_sea", "elytra");
        lacks(BagRarity.COMMON, "flint", "paper", "name_tag"); // name_tag is only in gameplay/fishing

        ALBModConfig.LOOT_POOL_MODE.set(LootPoolMode.CONTROLLED);
        ALBModConfig.ITEM_WHITELIST.set(List.of("minecraft:flint"));
        LootManager.markDirty();
        // CONTROLLED mode gives each rarity its table plus the whitelist.
        assertEquals(Set.of("minecraft:elytra", "minecraft:flint"), chances(BagRarity.COMMON).keySet());
        assertEquals(Set.of("minecraft:paper", "minecraft:flint"), chances(BagRarity.EPIC).keySet());
    }

    @Test
    void stackCounts() throws IOException {
        // Bounds given as min 5 and max 3 roll every count from 3 to 5.
        assertEquals(Set.of(3, 4, 5), counts(BagRarity.COMMON, "arrow", "{\"min\": 5, \"max\": 3}"));
        // Bounds of 20 to 30 on ender pearls roll only 16, the ender pearl's stack size.
        assertEquals(Set.of(16), counts(BagRarity.COMMON, "ender_pearl", "{\"min\": 20, \"max\": 30}"));
        // A bare weight leaves the count automatic, and the asserted sets differ by item and
        // rarity: iron ingots come in 6 to 16 in legendary but singly in epic, cobblestone in 8,
        // 16 or 32 in common but singly in the top two rarities, bread in 2 to 8 in common and
        // mythic, and flint in ones.
        assertEquals(Set.of(6, 8, 12, 16), counts(BagRarity.LEGENDARY, "iron_ingot", "1"));
        assertEquals(Set.of(1), counts(BagRarity.EPIC, "iron_ingot", "1"));
        assertEquals(Set.of(8, 16, 32), counts(BagRarity.COMMON, "cobblestone", "1"));
        assertEquals(Set.of(1), counts(BagRarity.LEGENDARY, "cobblestone", "1"));
        assertEquals(Set.of(1), counts(BagRarity.MYTHIC, "cobblestone", "1"));
        assertEquals(Set.of(2, 4, 6, 8), counts(BagRarity.COMMON, "bread", "1"));
        assertEquals(Set.of(2, 4, 6, 8), counts(BagRarity.MYTHIC, "bread", "1"));
        assertEquals(Set.of(1), counts(BagRarity.COMMON, "flint", "1"));
    }

    @Test
    void enchantedBooks() throws IOException {
        // One seeded source is shared by every book below, so the levels drawn depend on call
        // order.
        RandomSource random = RandomSource.create(3);
        // A #namespace:path suffix after the item id names the enchantment; legendary gives
        // mending at 1 and sharpness at 5.
        assertEquals(Map.of("mending", 1), book(BagRarity.LEGENDARY, "#minecraft:mending", random));
        assertEquals(Map.of("sharpness", 5), book(BagRarity.LEGENDARY, "#minecraft:sharpness", random));
        // Common gives sharpness at level 1.
        assertEquals(Map.of("sharpness", 1), book(BagRarity.COMMON, "#minecraft:sharpness", random));
        Set<Integer> rareLevels = new TreeSet<>();
        // A hundred rare books must reach every sharpness level from 1 to 5.
        for (int i = 0; i < 100; i++) {
            rareLevels.add(book(BagRarity.RARE, "#minecraft:sharpness", random).get("sharpness"));
        }
        assertEquals(Set.of(1, 2, 3, 4, 5), rareLevels);

        Registry<Enchantment> registry = session.server().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Set<String> seen = new TreeSet<>();
        // An empty suffix and an unknown enchantment both give random books.
        for (String key : List.of("", "#minecraft:no_such_enchantment")) {
            for (int i = 0; i < 100; i++) {
                Map<String, Integer> common = book(BagRarity.COMMON, key, random);
                // Random common books hold one enchantment at level 1.
                assertEquals(1, common.size(), key);
                assertEquals(1, (int) common.values().iterator().next(), key);
                Map<String, Integer> legendary = book(BagRarity.LEGENDARY, key, random);
                // Random legendary books hold two enchantments, each at its registry maximum.
                assertEquals(2, legendary.size(), key);
                legendary.forEach((name, level) -> assertEquals(
                        registry.get(ResourceLocation.withDefaultNamespace(name)).getMaxLevel(), level, name));
                seen.addAll(common.keySet());
                seen.addAll(legendary.keySet());
            }
        }
        // Mythic books hold two enchantments and epic books hold one.
        assertEquals(2, book(BagRarity.MYTHIC, "", random).size());
        assertEquals(1, book(BagRarity.EPIC, "", random).size());
        // The set of enchantments seen over 400 random books.
        assertEquals(Set.of("efficiency", "fortune", "mending", "protection", "sharpness", "silk_touch", "unbreaking"), seen,
                "random books draw every enchantment but the two curses");
    }

    @Test
    void stickWhenNothingQualifies() throws IOException {
        RandomSource random = RandomSource.create(5);
        // Blank tables in CONTROLLED mode leave no chances, yet a roll still returns a stick.
        assertTrue(chances(BagRarity.RARE).isEmpty());
        assertTrue(LootManager.rollItem(BagRarity.RARE, random, session.player()).is(Items.STICK));

        // An unknown item id and a rare-blacklisted diamond leave nothing that qualifies.
        table(BagRarity.RARE, "{\"minecraft:no_such_item\": 1, \"minecraft:diamond\": 1}");
        ALBModConfig.rarityBlacklistValues().get(BagRarity.RARE).set(List.of("minecraft:diamond"));
        LootManager.markDirty();
        assertTrue(chances(BagRarity.RARE).isEmpty());
        ItemStack reward = LootManager.rollItem(BagRarity.RARE, random, session.player());
        assertTrue(reward.is(Items.STICK));
        // The fallback stick is a single item.
        assertEquals(1, reward.getCount());
    }

    @Test
    void advancementSafetyRerollsOnlyWhenOn() throws IOException {
        table(BagRarity.COMMON, "{\"minecraft:diamond\": 1, \"minecraft:flint\": 1}");
        ALBModConfig.PREVENT_ADVANCEMENT_LOOT.set(true);
        // With rerolls on, sixty rolls never give the diamond.
        assertEquals(Set.of("minecraft:flint"), rolledIds(session.player()), "a diamond would complete mine_diamond");
        ALBModConfig.PREVENT_ADVANCEMENT_LOOT.set(false);
        // With rerolls off, both items turn up.
        assertEquals(Set.of("minecraft:diamond", "minecraft:flint"), rolledIds(session.player()));

        // Every candidate refused: after the last attempt the last candidate is given, not a stick.
        table(BagRarity.COMMON, "{\"minecraft:diamond\": 1}");
        ALBModConfig.PREVENT_ADVANCEMENT_LOOT.set(true);
        // A lone diamond is still given when every attempt is refused.
        assertEquals(Set.of("minecraft:diamond"), rolledIds(session.player()));
    }

    @Test
    void advancementSafetyBranches() {
        ServerPlayer player = session.player();
        // Dev has not mined a diamond, so a diamond would complete story/mine_diamond.
        assertTrue(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("diamond"))));
        // Flint completes nothing, and an empty stack is not reported.
        assertFalse(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("flint"))));
        assertFalse(AdvancementSafety.wouldTriggerNewAdvancement(player, ItemStack.EMPTY));
        // Recipe unlocks have no display: planks would unlock recipes/misc/stick, which does not count.
        assertFalse(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("oak_planks"))));

        // An advancement already done never counts.
        award(player, "story/mine_diamond", "diamond");
        // Once story/mine_diamond is awarded, a diamond no longer counts.
        assertFalse(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("diamond"))));

        // Requirements not yet met: balanced_diet needs its apple criterion done, an apple held is not enough.
        player.getInventory().add(new ItemStack(item("apple")));
        // The apple in the inventory does not count toward balanced_diet, so bread is not
        // reported.
        assertFalse(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("bread"))));
        award(player, "husbandry/balanced_diet", "apple");
        // Once the apple criterion is awarded, bread is reported as completing balanced_diet.
        assertTrue(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("bread"))));

        // One criterion, two predicates: the candidate meets one, an inventory stack must meet the other.
        session.server().getAdvancements().add("test/iron_and_gold", AdvancementType.TASK, false, Map.of("both",
                new Criterion<>(new InventoryChangeTrigger.TriggerInstance(List.of(
                        new ItemPredicate(Set.of(item("iron_ingot")), 1), new ItemPredicate(Set.of(item("gold_ingot")), 1))))));
        // Gold alone meets only the gold predicate, so it is not reported.
        assertFalse(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("gold_ingot"))));
        player.getInventory().add(new ItemStack(item("iron_ingot")));
        // With an iron ingot in the inventory, the gold candidate completes the criterion.
        assertTrue(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("gold_ingot"))));
        player.getInventory().add(new ItemStack(item("gold_ingot")));
        // With both ingots already held, an emerald candidate meets neither predicate and is not
        // reported.
        assertFalse(AdvancementSafety.wouldTriggerNewAdvancement(player, new ItemStack(item("emerald"))),
                "the candidate itself must meet a predicate");
    }

    private static Set<String> rolledIds(ServerPlayer player) {
        // The distinct common-bag items from 60 rolls with seed 9 for the given player.
        Set<String> ids = new TreeSet<>();
        RandomSource random = RandomSource.create(9);
        for (int i = 0; i < 60; i++) {
            ids.add(id(LootManager.rollItem(BagRarity.COMMON, random, player)));
        }
        return ids;
    }

    private void award(ServerPlayer player, String advancement, String criterion) {
        AdvancementHolder holder = session.server().getAdvancements().get(ResourceLocation.withDefaultNamespace(advancement));
        // award must succeed, so a wrong path or criterion fails the test here.
        assertTrue(player.getAdvancements().award(holder, criterion));
    }

    /** The counts rolled from a table holding only the given entry. */
    private static Set<Integer> counts(BagRarity rarity, String item, String entry) throws IOException {
        // The table holds one entry, so every roll must be that item and only the count varies.
        table(rarity, "{\"minecraft:" + item + "\": " + entry + "}");
        Set<Integer> counts = new TreeSet<>();
        // Seed 7 over 200 rolls.
        RandomSource random = RandomSource.create(7);
        for (int i = 0; i < 200; i++) {
            ItemStack stack = LootManager.rollItem(rarity, random, null);
            assertEquals("minecraft:" + item, id(stack));
            counts.add(stack.getCount());
        }
        return counts;
    }

    /** Enchantment paths and levels of a book rolled from a table holding only the given book entry. */
    private Map<String, Integer> book(BagRarity rarity, String enchantment, RandomSource random) throws IOException {
        // The enchantment key is appended straight to minecraft:enchanted_book; an empty key
        // leaves the plain id.
        table(rarity, "{\"minecraft:enchanted_book" + enchantment + "\": 1}");
        ItemStack stack = LootManager.rollItem(rarity, random, session.player());
        assertTrue(stack.is(Items.ENCHANTED_BOOK));
        ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        Map<String, Integer> levels = new TreeMap<>();
        for (Holder<Enchantment> holder : stored.keySet()) {
            // Casts each holder to a registry reference to read its key's path.
            levels.put(((Holder.Reference<Enchantment>) holder).key().location().getPath(), stored.getLevel(holder));
        }
        return levels;
    }

    private static void has(BagRarity rarity, String... items) {
        for (String item : items) {
            // chances is recomputed for each item checked.
            assertTrue(chances(rarity).containsKey("minecraft:" + item), rarity.id() + " should offer " + item);
        }
    }

    private static void lacks(BagRarity rarity, String... items) {
        for (String item : items) {
            assertFalse(chances(rarity).containsKey("minecraft:" + item), rarity.id() + " should not offer " + item);
        }
    }

    private static Map<String, Double> chances(BagRarity rarity) {
        Map<String, Double> chances = new LinkedHashMap<>();
        // LinkedHashMap keeps the entries in computeChances order.
        LootManager.computeChances(rarity).forEach(entry -> chances.put(entry.getKey(), entry.getValue()));
        return chances;
    }

    private static void table(BagRarity rarity, String json) throws IOException {
        Files.writeString(file(rarity), json);
        // Reloads after every write so the new table takes effect.
        reload();
    }

    private static void reload() {
        ALBConfigManager.load();
        // load rereads the files, and markDirty makes the loot side rebuild its pools from them.
        LootManager.markDirty();
    }

    private static Path file(BagRarity rarity) {
        return file("bags/" + rarity.id());
    }

    private static Path file(String name) {
        return ALBConfigManager.configDir().resolve(name + ".json");
    }

    private static Item item(String path) {
        // Looks up a vanilla item by path.
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(path));
    }

    private static String id(ItemStack stack) {
        // The full namespace:path id of a stack's item.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
