// Stand-in for Minecraft 1.21.1's Items: a small vanilla item set with vanilla-like facts
// (rarity, block item or not, food or not, max stack size) and their English names.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.neoforged.neoforge.common.Tags;

public final class Items {
    public static final Item AIR = item("air", 64, Rarity.COMMON);
    public static final Item STICK = item("stick", 64, Rarity.COMMON);
    public static final Item PAPER = item("paper", 64, Rarity.COMMON);
    public static final Item CLOCK = item("clock", 64, Rarity.COMMON);
    public static final Item NAME_TAG = item("name_tag", 64, Rarity.COMMON);
    public static final Item WRITTEN_BOOK = item("written_book", 16, Rarity.COMMON);
    public static final Item ENCHANTED_BOOK = item("enchanted_book", 1, Rarity.UNCOMMON);
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", 1, Rarity.UNCOMMON);
    public static final Item SHIELD = item("shield", 1, Rarity.COMMON);
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe", 1, Rarity.COMMON);
    public static final Item IRON_PICKAXE = item("iron_pickaxe", 1, Rarity.COMMON);
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", 1, Rarity.COMMON);
    public static final Item CHEST_MINECART = item("chest_minecart", 1, Rarity.COMMON);
    public static final Item CHORUS_FRUIT = food("chorus_fruit", Rarity.COMMON);
    public static final Item CHEST = block("chest", Rarity.COMMON);
    public static final Item BOOKSHELF = block("bookshelf", Rarity.COMMON);
    public static final Item NOTE_BLOCK = block("note_block", Rarity.COMMON);
    public static final Item REDSTONE_TORCH = block("redstone_torch", Rarity.COMMON);
    public static final Item COMPARATOR = block("comparator", Rarity.COMMON);
    public static final Item WITHER_ROSE = block("wither_rose", Rarity.COMMON);
    public static final Item BARRIER = block("barrier", Rarity.EPIC);

    static {
        for (String name : new String[] {"arrow", "coal", "string", "bone", "gunpowder", "emerald", "diamond", "bucket:16",
                "ender_pearl:16", "saddle:1", "book", "iron_nugget", "lapis_lazuli", "redstone", "flint"}) {
            String[] parts = name.split(":");
            item(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 64, Rarity.COMMON);
        }
        for (String name : new String[] {"iron_ingot", "gold_ingot", "copper_ingot", "netherite_ingot"}) {
            item(name, 64, Rarity.COMMON).addTag(Tags.Items.INGOTS);
        }
        item("experience_bottle", 64, Rarity.UNCOMMON);
        item("heart_of_the_sea", 64, Rarity.UNCOMMON);
        item("nether_star", 64, Rarity.UNCOMMON);
        item("netherite_upgrade_smithing_template", 64, Rarity.UNCOMMON);
        item("trident", 1, Rarity.RARE);
        item("music_disc_pigstep", 1, Rarity.RARE);
        item("elytra", 1, Rarity.EPIC);
        item("mace", 1, Rarity.EPIC);
        item("debug_stick", 1, Rarity.EPIC);
        item("knowledge_book", 1, Rarity.EPIC);
        item("command_block_minecart", 1, Rarity.EPIC);
        for (String name : new String[] {"bread", "apple", "cooked_beef", "carrot", "rotten_flesh", "baked_potato"}) {
            food(name, Rarity.COMMON);
        }
        food("golden_apple", Rarity.RARE);
        food("enchanted_golden_apple", Rarity.EPIC);
        for (String name : new String[] {"torch", "cobblestone", "oak_log", "oak_planks", "glass", "tnt", "iron_block",
                "diamond_block", "netherite_block", "obsidian", "spawner", "trial_spawner", "structure_void"}) {
            block(name, Rarity.COMMON);
        }
        block("beacon", Rarity.RARE);
        for (String name : new String[] {"command_block", "chain_command_block", "repeating_command_block", "structure_block",
                "jigsaw", "light", "dragon_egg"}) {
            block(name, Rarity.EPIC);
        }
        register("zombie_spawn_egg", SpawnEggItem::new, new Item.Properties());
    }

    private Items() {
    }

    private static Item item(String name, int maxStack, Rarity rarity) {
        return register(name, Item::new, new Item.Properties().stacksTo(maxStack).rarity(rarity));
    }

    private static Item food(String name, Rarity rarity) {
        // Every food gets the same 4 nutrition and 0.3 saturation here, unlike the game, where
        // each food has its own values.
        return register(name, Item::new, new Item.Properties().rarity(rarity).food(new FoodProperties(4, 0.3F)));
    }

    private static Item block(String name, Rarity rarity) {
        return register(name, BlockItem::new, new Item.Properties().rarity(rarity));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Item item = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), factory.apply(properties));
        Language.registerVanilla(item.getDescriptionId(), englishName(name));
        return item;
    }

    /**
     * Names are built from the id, which can differ from the game's English names: tnt gives Tnt
     * where the game shows TNT.
     */
    private static String englishName(String path) {
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            out.append(out.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }
}
