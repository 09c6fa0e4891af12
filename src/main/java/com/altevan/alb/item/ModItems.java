/*
 * Registers one bag item per BagRarity, named from the rarity id plus "_bag" and stacking to 16.
 * The static block keeps each holder in an EnumMap so bag() can look it up by rarity. It also
 * registers a creative tab that lists every bag in enum order, with the legendary bag as its icon.
 */
package com.altevan.alb.item;

import com.altevan.alb.registry.BagRarity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registro de items propios del mod: una bolsa por rareza. */
public class ModItems {

    /**
     * Declared before the static block, because static initializers run in textual order and the
     * loop registers into ITEMS.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("alb");

    private static final Map<BagRarity, DeferredHolder<Item, BagItem>> BAGS;

    static {
        BAGS = new EnumMap<>(BagRarity.class);
        for (BagRarity rarity : BagRarity.values()) {
            // Each BagItem is given its rarity here; use, sounds and tooltips all read it.
            BAGS.put(rarity, ITEMS.registerItem(
                    rarity.id() + "_bag",
                    props -> new BagItem(rarity, props),
                    new Item.Properties().stacksTo(16)
            ));
        }
    }

    /** Holder de la bolsa de una rareza dada. */
    public static DeferredHolder<Item, BagItem> bag(BagRarity rarity) {
        return BAGS.get(rarity);
    }

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "alb");

    /** Pestaña creativa con todas las bolsas. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ALB_TAB = CREATIVE_TABS.register(
            "alb_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.alb"))
                    .icon(() -> new ItemStack(bag(BagRarity.LEGENDARY).get()))
                    .displayItems((params, output) -> {
                        // Enum order of BagRarity sets the order of bags in the tab.
                        for (BagRarity rarity : BagRarity.values()) {
                            output.accept(bag(rarity).get());
                        }
                    })
                    .build()
    );
}
