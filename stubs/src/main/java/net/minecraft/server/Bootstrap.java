// Stand-in for Minecraft 1.21.1's Bootstrap: fills the static registries with the vanilla entries
// (items, sounds, components) and a few vanilla-like creative tabs.
package net.minecraft.server;

import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        // Loading these classes registers their vanilla entries.
        Items.AIR.asItem();
        SoundEvents.UI_BUTTON_CLICK.value();
        DataComponents.FOOD.codec();
        // These tabs are filled by a rule over every registered item, mod items included, rather
        // than from the game's fixed lists of vanilla items.
        tab("building_blocks", "Building Blocks", CreativeModeTab.Type.CATEGORY, item -> item instanceof BlockItem);
        tab("food_and_drinks", "Food & Drinks", CreativeModeTab.Type.CATEGORY, item -> item.getDefaultFood() != null);
        tab("ingredients", "Ingredients", CreativeModeTab.Type.CATEGORY,
                item -> !(item instanceof BlockItem) && item.getDefaultFood() == null);
        tab("search", "Search Items", CreativeModeTab.Type.SEARCH, item -> true);
        for (String[] text : new String[][] {{"gui.done", "Done"}, {"gui.cancel", "Cancel"}, {"gui.back", "Back"}}) {
            Language.registerVanilla(text[0], text[1]);
        }
    }

    private static void tab(String name, String title, CreativeModeTab.Type type, Predicate<Item> shown) {
        Language.registerVanilla("itemGroup." + name, title);
        BuiltInRegistries.CREATIVE_MODE_TAB.register(ResourceLocation.withDefaultNamespace(name), CreativeModeTab.builder()
                .title(Component.translatable("itemGroup." + name))
                .type(type)
                .icon(() -> new ItemStack(Items.CHEST))
                .displayItems((parameters, output) -> BuiltInRegistries.ITEM.stream()
                        .filter(item -> item != Items.AIR && item.getDefaultMaxStackSize() > 0 && shown.test(item))
                        .forEach(output::accept))
                .build());
    }
}
