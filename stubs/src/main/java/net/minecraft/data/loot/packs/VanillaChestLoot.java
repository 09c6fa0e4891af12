// Stand-in for the vanilla data pack's loot tables (Minecraft 1.21.1): small vanilla-like chest and
// fishing tables for the BuiltInLootTables keys.
package net.minecraft.data.loot.packs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public final class VanillaChestLoot {
    private VanillaChestLoot() {
    }

    public static Map<ResourceKey<LootTable>, LootTable> tables() {
        Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();
        // Each table is one pool with rough weights, so these are not the vanilla tables; the
        // game's tables have more pools and item functions, such as enchanting the book.
        tables.put(BuiltInLootTables.SIMPLE_DUNGEON, table(1, 3, "saddle 20", "golden_apple 15", "enchanted_book 10",
                "music_disc_pigstep 2", "bread 15", "string 10", "bone 10", "rotten_flesh 10", "gunpowder 10", "iron_ingot 10"));
        tables.put(BuiltInLootTables.ABANDONED_MINESHAFT, table(2, 4, "bread 15", "iron_ingot 10", "gold_ingot 5",
                "redstone 5", "lapis_lazuli 5", "diamond 3", "coal 10", "torch 15", "enchanted_golden_apple 1"));
        tables.put(BuiltInLootTables.DESERT_PYRAMID, table(2, 4, "diamond 5", "iron_ingot 15", "gold_ingot 15",
                "emerald 15", "bone 25", "rotten_flesh 16", "saddle 20", "enchanted_golden_apple 2", "golden_apple 20"));
        tables.put(BuiltInLootTables.BURIED_TREASURE, table(1, 3, "heart_of_the_sea 20", "iron_ingot 20", "gold_ingot 10",
                "tnt 5", "emerald 5", "diamond 5", "cooked_beef 10"));
        tables.put(BuiltInLootTables.END_CITY_TREASURE, table(2, 5, "diamond 5", "iron_ingot 10", "gold_ingot 15",
                "emerald 2", "saddle 3", "netherite_upgrade_smithing_template 2"));
        // The game's fishing table chooses among fish, junk and treasure; with one entry and one
        // roll, every catch here is a name tag.
        tables.put(BuiltInLootTables.FISHING, table(1, 1, "name_tag 1"));
        return tables;
    }

    private static LootTable table(int minRolls, int maxRolls, String... entries) {
        List<LootTable.Entry> list = new ArrayList<>();
        for (String entry : entries) {
            String[] parts = entry.split(" ");
            list.add(new LootTable.Entry(ResourceLocation.withDefaultNamespace(parts[0]), Integer.parseInt(parts[1]), 1, 1));
        }
        return new LootTable(List.of(new LootTable.Pool(minRolls, maxRolls, list)));
    }
}
