/*
 * Checks what loading the mod leaves registered, and which config reload event reaches the loot
 * index. Each test boots a session through TestGame. Afterwards it marks the loot index dirty
 * before stopping, so the next test rebuilds from restored settings. The first test checks every
 * bag rarity against the item registry, the creative tab, the data component registry, the config
 * tracker and the payload registrar. The second test edits the item blacklist in memory and posts
 * a reload event for each config, to see which one drops the cached chances.
 */
package com.altevan.alb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.BagItem;
import com.altevan.alb.item.ModDataComponents;
import com.altevan.alb.loot.LootEntry;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.network.AnimationDelayPayload;
import com.altevan.alb.network.OpenBagAnimationPayload;
import com.altevan.alb.registry.BagRarity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 1: what loading the mod registers. */
class ModLoadTest {
    private Start.Session session;

    @BeforeEach
    void start() {
        session = TestGame.start();
    }

    @AfterEach
    void stop() {
        // Marking dirty here makes the next session's first computeChances rebuild, instead of
        // reusing an index built while this test's blacklist edit was in place.
        LootManager.markDirty();
        session.stop();
    }

    @Test
    void modLoadRegistersItemsTabComponentConfigsAndPayloads() {
        List<Item> bags = new ArrayList<>();
        for (BagRarity rarity : BagRarity.values()) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("alb", rarity.id() + "_bag"));
            // The pattern match checks the type and binds the bag in one step, so a missing
            // registry entry or a wrong rarity fails with the rarity id as the message.
            assertTrue(item instanceof BagItem bag && bag.getRarity() == rarity, rarity.id());
            assertEquals(16, item.getDefaultMaxStackSize());
            bags.add(item);
        }

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("alb", "alb_tab"));
        // buildContents fills the display items, and the equality below then requires the tab to
        // list exactly the bags, in BagRarity declaration order.
        tab.buildContents();
        assertEquals(bags, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        assertSame(ModDataComponents.OWNER.get(),
                BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.fromNamespaceAndPath("alb", "owner")));

        // config(...) finds the tracked ModConfig by spec identity, and getType shows which side
        // each spec was registered for.
        assertEquals(ModConfig.Type.SERVER, config(ALBModConfig.SERVER_SPEC).getType());
        assertEquals(ModConfig.Type.CLIENT, config(ALBModConfig.CLIENT_SPEC).getType());
        assertTrue(ALBModConfig.SERVER_SPEC.isLoaded());
        assertTrue(ALBModConfig.CLIENT_SPEC.isLoaded());

        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(OpenBagAnimationPayload.TYPE));
        assertTrue(PayloadRegistrar.TO_SERVER.containsKey(AnimationDelayPayload.TYPE));
    }

    @Test
    void serverConfigReloadingMarksLootIndexDirty() {
        // The first call builds or reuses the index before the blacklist changes, and its first
        // key is parsed back to an item id, so the victim is known to be offered.
        List<Map.Entry<String, Double>> before = LootManager.computeChances(BagRarity.COMMON);
        ResourceLocation victim = LootEntry.parse(before.get(0).getKey()).item();
        List<? extends String> blacklist = ALBModConfig.ITEM_BLACKLIST.get();
        List<String> extended = new ArrayList<>(blacklist);
        extended.add(victim.toString());
        // set changes only the in-memory value and fires no event, so the cached index still
        // offers the victim, as the next assertion requires.
        ALBModConfig.ITEM_BLACKLIST.set(extended);

        assertTrue(offers(victim), "index rebuilt without a config event");
        // Posting on the mod container's bus imitates the notification the config system sends
        // when a file reloads.
        Start.container().getEventBus().post(new ModConfigEvent.Reloading(config(ALBModConfig.CLIENT_SPEC)));
        assertTrue(offers(victim), "a client config change must not touch the loot index");
        Start.container().getEventBus().post(new ModConfigEvent.Reloading(config(ALBModConfig.SERVER_SPEC)));
        assertFalse(offers(victim), "a server config change must mark the loot index dirty");

        // Puts the original list back; the dirty mark in stop then makes the next index see it.
        ALBModConfig.ITEM_BLACKLIST.set(blacklist);
    }

    /**
     * Each chance key goes through LootEntry.parse before comparing, so only the item id part of a
     * key is matched.
     */
    private static boolean offers(ResourceLocation item) {
        return LootManager.computeChances(BagRarity.COMMON).stream()
                .anyMatch(entry -> LootEntry.parse(entry.getKey()).item().equals(item));
    }

    private static ModConfig config(ModConfigSpec spec) {
        // orElseThrow fails the test outright if the spec was never registered with the tracker.
        return ConfigTracker.INSTANCE.configs().stream().filter(c -> c.getSpec() == spec).findFirst().orElseThrow();
    }
}
