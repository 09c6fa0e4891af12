/*
 * Builds the Cloth Config settings screen for the mod's options, which are split into tiers,
 * weights, blacklist, safety and sounds categories. Most entries write straight into their
 * ALBModConfig value through a save consumer. The item blacklist works differently: its dropdowns
 * write into a shared array, and a task queued in a list turns that array into the stored list.
 * When the screen saves, the queued tasks run first and LootManager.markDirty is called last.
 */
package com.altevan.alb.client;

import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.BagTier;
import com.altevan.alb.registry.LootPoolMode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Cloth Config API implementation of the ALB settings screen.
 */
public final class ALBClothConfigScreen {

    /**
     * Count of empty dropdowns added after the existing blacklist entries, so the user can add up
     * to this many new items in one visit.
     */
    private static final int BLACKLIST_ADD_SLOTS = 6;
    /**
     * Stands for an empty blacklist slot; slots holding this id are left out when the list is
     * saved.
     */
    private static final ResourceLocation AIR = ResourceLocation.fromNamespaceAndPath("minecraft", "air");

    private ALBClothConfigScreen() {
    }

    /**
     * Returns a screen that goes back to the given parent when closed; each category builder adds
     * its entries to the same builder.
     */
    public static Screen create(Screen parent) {
        // Collects tasks that must run on save, after the entries' own save consumers; only the
        // blacklist category adds one.
        List<Runnable> onSave = new ArrayList<>();

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("alb.config.title"));

        ConfigEntryBuilder entry = builder.entryBuilder();

        buildTiersCategory(builder, entry);
        buildWeightsCategory(builder, entry);
        buildBlacklistCategory(builder, entry, onSave);
        buildSafetyCategory(builder, entry);
        buildSoundsCategory(builder, entry);

        // Queued tasks run before markDirty, so the rebuilt blacklist is already stored when
        // markDirty is called.
        builder.setSavingRunnable(() -> {
            onSave.forEach(Runnable::run);
            LootManager.markDirty();
        });

        return builder.build();
    }

    /**
     * Three enum selectors, one for each kind of source (task, goal, challenge); their defaults
     * are tiers 1, 2 and 3 in that order.
     */
    private static void buildTiersCategory(ConfigBuilder builder, ConfigEntryBuilder entry) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("config.alb.section.tiers"));
        category.addEntry(entry.startEnumSelector(Component.translatable("config.alb.task"),
                        BagTier.class, ALBModConfig.TASK_TIER.get())
                .setDefaultValue(BagTier.TIER_1)
                .setEnumNameProvider(v -> ((BagTier) v).getTranslatedName())
                .setSaveConsumer(ALBModConfig.TASK_TIER::set)
                .build());
        category.addEntry(entry.startEnumSelector(Component.translatable("config.alb.goal"),
                        BagTier.class, ALBModConfig.GOAL_TIER.get())
                .setDefaultValue(BagTier.TIER_2)
                .setEnumNameProvider(v -> ((BagTier) v).getTranslatedName())
                .setSaveConsumer(ALBModConfig.GOAL_TIER::set)
                .build());
        category.addEntry(entry.startEnumSelector(Component.translatable("config.alb.challenge"),
                        BagTier.class, ALBModConfig.CHALLENGE_TIER.get())
                .setDefaultValue(BagTier.TIER_3)
                .setEnumNameProvider(v -> ((BagTier) v).getTranslatedName())
                .setSaveConsumer(ALBModConfig.CHALLENGE_TIER::set)
                .build());
    }

    /**
     * Both weights are integer fields that only accept values from 0 to 10000; each defaults to 1.
     */
    private static void buildWeightsCategory(ConfigBuilder builder, ConfigEntryBuilder entry) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("config.alb.section.weights"));
        category.addEntry(entry.startIntField(Component.translatable("config.alb.defaultModWeight"),
                        ALBModConfig.DEFAULT_MOD_WEIGHT.get())
                .setDefaultValue(1).setMin(0).setMax(10000)
                .setSaveConsumer(ALBModConfig.DEFAULT_MOD_WEIGHT::set)
                .build());
        category.addEntry(entry.startIntField(Component.translatable("config.alb.defaultItemWeight"),
                        ALBModConfig.DEFAULT_ITEM_WEIGHT.get())
                .setDefaultValue(1).setMin(0).setMax(10000)
                .setSaveConsumer(ALBModConfig.DEFAULT_ITEM_WEIGHT::set)
                .build());
    }

    /**
     * Shows one item dropdown per stored entry plus BLACKLIST_ADD_SLOTS empty ones. On save, all
     * slots are collapsed into a new list.
     */
    private static void buildBlacklistCategory(ConfigBuilder builder, ConfigEntryBuilder entry, List<Runnable> onSave) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("config.alb.section.blacklist"));
        category.addEntry(entry.startBooleanToggle(Component.translatable("config.alb.blacklistBagsThemselves"),
                        ALBModConfig.BLACKLIST_BAGS_THEMSELVES.get())
                .setDefaultValue(true)
                .setSaveConsumer(ALBModConfig.BLACKLIST_BAGS_THEMSELVES::set)
                .build());
        category.addEntry(entry.startEnumSelector(Component.translatable("config.alb.lootPoolMode"),
                        LootPoolMode.class, ALBModConfig.LOOT_POOL_MODE.get())
                .setDefaultValue(LootPoolMode.STRUCTURE)
                .setEnumNameProvider(v -> ((LootPoolMode) v).getTranslatedName())
                .setTooltip(Component.translatable("config.alb.lootPoolMode.tooltip"))
                .setSaveConsumer(ALBModConfig.LOOT_POOL_MODE::set)
                .build());

        // Copies the stored list so that the slot count and the reads inside the loop use one
        // snapshot.
        List<String> current = new ArrayList<>(ALBModConfig.ITEM_BLACKLIST.get());
        // For example, 3 stored entries give 3 + 6 = 9 dropdowns labelled 1 to 9.
        int totalSlots = current.size() + BLACKLIST_ADD_SLOTS;
        // Holds the chosen id for each dropdown, indexed by slot; the dropdown save consumers
        // write to it and the save task reads it.
        ResourceLocation[] slots = new ResourceLocation[totalSlots];
        Set<ResourceLocation> allItemIds = BuiltInRegistries.ITEM.keySet();

        for (int i = 0; i < totalSlots; i++) {
            // A stored entry that does not parse, or that names no registered item, starts as AIR.
            // Unless the user picks an item for that slot, it is dropped from the list on the next
            // save.
            ResourceLocation initial = AIR;
            if (i < current.size()) {
                ResourceLocation parsed = ResourceLocation.tryParse(current.get(i));
                if (parsed != null && BuiltInRegistries.ITEM.containsKey(parsed)) {
                    initial = parsed;
                }
            }
            slots[i] = initial;

            // Copy of the loop index made for the save consumer lambda, because i itself changes.
            int slotIndex = i;
            // The id is always AIR or a registered key here, so this lookup finds the item shown
            // in the dropdown's top cell.
            Item initialItem = BuiltInRegistries.ITEM.get(initial);

            category.addEntry(entry.startDropdownMenu(
                            Component.translatable("config.alb.blacklistSlot", i + 1),
                            DropdownMenuBuilder.TopCellElementBuilder.ofItemIdentifier(initialItem),
                            DropdownMenuBuilder.CellCreatorBuilder.ofItemIdentifier())
                    .setSelections(allItemIds)
                    .setDefaultValue(AIR)
                    .setSaveConsumer(id -> slots[slotIndex] = id)
                    .build());
        }

        onSave.add(() -> {
            // A LinkedHashSet removes duplicates and keeps slot order. For example, slots [stone,
            // air, stone, dirt] give ["minecraft:stone", "minecraft:dirt"].
            Set<String> result = new LinkedHashSet<>();
            for (ResourceLocation id : slots) {
                if (id != null && !id.equals(AIR)) {
                    result.add(id.toString());
                }
            }
            // Replaces the whole stored list, so removing items and clearing slots both take
            // effect.
            ALBModConfig.ITEM_BLACKLIST.set(List.copyOf(result));
        });
    }

    /**
     * Two toggles that default to on, and a chance slider limited to whole percents from 0 to 100.
     */
    private static void buildSafetyCategory(ConfigBuilder builder, ConfigEntryBuilder entry) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("config.alb.section.safety"));
        category.addEntry(entry.startBooleanToggle(Component.translatable("config.alb.preventAdvancementLoot"),
                        ALBModConfig.PREVENT_ADVANCEMENT_LOOT.get())
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.alb.preventAdvancementLoot.tooltip"))
                .setSaveConsumer(ALBModConfig.PREVENT_ADVANCEMENT_LOOT::set)
                .build());
        category.addEntry(entry.startBooleanToggle(Component.translatable("config.alb.ownerBindingEnabled"),
                        ALBModConfig.OWNER_BINDING_ENABLED.get())
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.alb.ownerBindingEnabled.tooltip"))
                .setSaveConsumer(ALBModConfig.OWNER_BINDING_ENABLED::set)
                .build());
        category.addEntry(entry.startIntSlider(Component.translatable("config.alb.downgradeChance"),
                        ALBModConfig.DOWNGRADE_CHANCE_PERCENT.get(), 0, 100)
                .setDefaultValue(10)
                .setTooltip(Component.translatable("config.alb.downgradeChance.tooltip"))
                .setTextGetter(v -> Component.literal(v + "%"))
                .setSaveConsumer(ALBModConfig.DOWNGRADE_CHANCE_PERCENT::set)
                .build());
    }

    /**
     * One text field per rarity, in enum declaration order; each label key is built from the
     * rarity's id.
     */
    private static void buildSoundsCategory(ConfigBuilder builder, ConfigEntryBuilder entry) {
        ConfigCategory category = builder.getOrCreateCategory(Component.translatable("config.alb.section.sounds"));
        Map<BagRarity, ModConfigSpec.ConfigValue<String>> sounds = ALBModConfig.openSoundValues();
        for (BagRarity rarity : BagRarity.values()) {
            ModConfigSpec.ConfigValue<String> value = sounds.get(rarity);
            // The text is stored as typed, and every rarity has the same default sound id.
            category.addEntry(entry.startStrField(
                            Component.translatable("config.alb." + rarity.id() + "OpenSound"), value.get())
                    .setDefaultValue("minecraft:entity.experience_orb.pickup")
                    .setSaveConsumer(value::set)
                    .build());
        }
    }
}
