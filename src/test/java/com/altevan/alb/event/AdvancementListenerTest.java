/*
 * Completes advancements for the player Dev through its advancement progress and checks the loot
 * bag that follows. Class setup writes an advancements.json override file and sets a tier per
 * advancement type: task tier 2, goal tier 3 and challenge tier 1. Each test then starts with an
 * empty inventory, no entities in the level and owner binding on. The earn helper registers a
 * fresh one-criterion advancement, awards it and returns the first stack in the inventory, while
 * award completes a vanilla advancement by criterion name. Tier-to-rarity results are checked by
 * sampling, since each tier yields one of two rarities.
 */
package com.altevan.alb.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.BagItem;
import com.altevan.alb.item.BagOwner;
import com.altevan.alb.item.BagOwnership;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.BagTier;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 4: completing an advancement through the player's progress gives a bag. */
class AdvancementListenerTest {
    /**
     * Per-advancement rarity overrides, keyed by advancement id.
     */
    private static final Path OVERRIDES = TestGame.DIR.resolve("config/alb/advancements.json");

    private static Start.Session s;
    /**
     * Counter that gives every advancement made by rarities its own path: task_0, task_1 and so
     * on.
     */
    private static int nextId;

    @BeforeAll
    static void start() throws IOException {
        s = TestGame.start();
        // One override names a real rarity; the other names shiny, which is not one, to test the
        // fallback.
        Files.writeString(OVERRIDES,
                "{\"minecraft:alb_test/override\": \"legendary\", \"minecraft:alb_test/unknown\": \"shiny\"}");
        ALBConfigManager.load();
        // Each type gets a distinct tier, so each type's result shows which tier was applied.
        ALBModConfig.TASK_TIER.set(BagTier.TIER_2);
        ALBModConfig.GOAL_TIER.set(BagTier.TIER_3);
        ALBModConfig.CHALLENGE_TIER.set(BagTier.TIER_1);
    }

    @AfterAll
    static void stop() throws IOException {
        // Back to the bundled advancements.json; the server config is re-read at the next start.
        Files.deleteIfExists(OVERRIDES);
        // Reload so the loader stops seeing the test overrides.
        ALBConfigManager.load();
        s.stop();
    }

    @BeforeEach
    void clear() {
        Collections.fill(s.player().getInventory().items, ItemStack.EMPTY);
        // Clears dropped entities too, since a full inventory drops the bag into the level.
        s.player().level().getEntities().clear();
        ALBModConfig.OWNER_BINDING_ENABLED.set(true);
    }

    @Test
    void earnedGoalGivesBoundBagOfGoalTier() {
        // The vanilla end/elytra goal, completed by its elytra criterion, falls under GOAL_TIER,
        // which is tier 3.
        award("end/elytra", "elytra");

        ItemStack bag = onlyStack();
        BagRarity rarity = rarityOf(bag);
        // Tier 3 gives legendary or mythic; which one is random, so both are accepted.
        assertTrue(rarity == BagRarity.LEGENDARY || rarity == BagRarity.MYTHIC, rarity.id());
        assertEquals(1, bag.getCount());
        assertEquals(new BagOwner(Start.PLAYER_ID, "Dev"), BagOwnership.owner(bag));
    }

    @Test
    void eachTypeFlipsBetweenItsTiersTwoRarities() {
        // Forty earns per type; the set of rarities seen must be exactly the two of that type's
        // tier.
        assertEquals(EnumSet.of(BagRarity.RARE, BagRarity.EPIC), rarities(AdvancementType.TASK));
        assertEquals(EnumSet.of(BagRarity.LEGENDARY, BagRarity.MYTHIC), rarities(AdvancementType.GOAL));
        assertEquals(EnumSet.of(BagRarity.COMMON, BagRarity.UNCOMMON), rarities(AdvancementType.CHALLENGE));
    }

    @Test
    void advancementsJsonOverridesTheTierUnlessTheRarityIsUnknown() {
        // The override makes a TASK advancement give a legendary bag instead of a tier 2 rarity.
        assertEquals(BagRarity.LEGENDARY, rarityOf(earn("alb_test/override", AdvancementType.TASK, false)));
        // clear empties the inventory, so the next earn finds its own bag first.
        clear();
        // An unknown rarity name is ignored, and the TASK tier applies.
        BagRarity fromTier = rarityOf(earn("alb_test/unknown", AdvancementType.TASK, false));
        assertTrue(fromTier == BagRarity.RARE || fromTier == BagRarity.EPIC, fromTier.id());
    }

    @Test
    void hiddenAndDisplaylessAdvancementsGiveNothing() {
        // Both awards must succeed while giving nothing; recipes/misc/stick is completed by its
        // has_planks criterion.
        award("nether/all_effects", "all_effects");
        award("recipes/misc/stick", "has_planks");
        // A hidden custom goal gives nothing either.
        assertTrue(earn("alb_test/hidden", AdvancementType.GOAL, true).isEmpty());
        // None of the three dropped anything into the level.
        assertTrue(s.player().level().getEntities().isEmpty());
    }

    @Test
    void bindingOffGivesAnUnboundBag() {
        ALBModConfig.OWNER_BINDING_ENABLED.set(false);
        assertNull(BagOwnership.owner(earn("alb_test/unbound", AdvancementType.TASK, false)));
    }

    @Test
    void fullInventoryDropsTheBag() {
        // Fills the 36 main-inventory slots with full stacks of sticks.
        for (int slot = 0; slot < 36; slot++) {
            s.player().getInventory().setItem(slot, new ItemStack(Items.STICK, 64));
        }
        earn("alb_test/full", AdvancementType.GOAL, false);

        // All 2304 sticks remain, so nothing was displaced to fit the bag.
        assertEquals(64 * 36, s.player().getInventory().countItem(Items.STICK));
        // The bag is the one entity in the level, and it is still bound to Dev.
        assertEquals(1, s.player().level().getEntities().size());
        ItemStack dropped = ((ItemEntity) s.player().level().getEntities().get(0)).getItem();
        assertTrue(dropped.getItem() instanceof BagItem, dropped.toString());
        assertEquals(Start.PLAYER_ID, BagOwnership.owner(dropped).uuid());
    }

    private static Set<BagRarity> rarities(AdvancementType type) {
        Set<BagRarity> seen = EnumSet.noneOf(BagRarity.class);
        for (int i = 0; i < 40; i++) {
            // Emptied on each pass because earn returns the first non-empty stack.
            Collections.fill(s.player().getInventory().items, ItemStack.EMPTY);
            seen.add(rarityOf(earn("alb_test/" + type.name().toLowerCase() + "_" + nextId++, type, false)));
        }
        return seen;
    }

    /** Adds a one-criterion advancement, completes it and returns what landed in the inventory. */
    private static ItemStack earn(String path, AdvancementType type, boolean hidden) {
        // Registers a new advancement of the given type and visibility; its only criterion, done,
        // uses a player trigger.
        AdvancementHolder holder = s.server().getAdvancements().add(path, type, hidden,
                Map.of("done", new Criterion<>(new PlayerTrigger.TriggerInstance("test"))));
        // award must report true, so a failed grant fails the test before the inventory is read.
        assertTrue(s.player().getAdvancements().award(holder, "done"));
        // Returns EMPTY when nothing arrived, which the hidden and unbound cases rely on.
        return s.player().getInventory().items.stream().filter(stack -> !stack.isEmpty())
                .findFirst().orElse(ItemStack.EMPTY);
    }

    private static void award(String path, String criterion) {
        // Looks up a vanilla advancement in the minecraft namespace by path.
        AdvancementHolder holder = s.server().getAdvancements().get(ResourceLocation.withDefaultNamespace(path));
        assertTrue(s.player().getAdvancements().award(holder, criterion));
    }

    private static ItemStack onlyStack() {
        ItemStack found = ItemStack.EMPTY;
        for (ItemStack stack : s.player().getInventory().items) {
            if (!stack.isEmpty()) {
                // Fails as soon as a second non-empty stack appears.
                assertTrue(found.isEmpty(), "more than one stack");
                found = stack;
            }
        }
        return found;
    }

    private static BagRarity rarityOf(ItemStack stack) {
        // A stack whose item is not a BagItem, the empty stack included, makes the cast throw and
        // fails the test.
        return ((BagItem) stack.getItem()).getRarity();
    }
}
