/*
 * Drives the mod's own settings screen, opened from the bag picker's gear flyout, and the Cloth
 * Config screen. It checks when each edit reaches the config values and the saved TOML files.
 * Setup records four client values in memory and the server TOML's bytes. Teardown writes those
 * values back, saves the client spec and resends the animation delay before it stops the session,
 * restores the server file and reloads config and loot. Sections are switched by clicking the
 * sidebar at x 80, and sliders and number boxes apply only when the section changes or the screen
 * closes, while option buttons apply at once.
 */
package com.altevan.alb.client;

import static com.altevan.alb.client.ScreenDriver.MC;
import static com.altevan.alb.client.ScreenDriver.SERVER_TOML;
import static com.altevan.alb.client.ScreenDriver.click;
import static com.altevan.alb.client.ScreenDriver.clickFlyout;
import static com.altevan.alb.client.ScreenDriver.frame;
import static com.altevan.alb.client.ScreenDriver.openPicker;
import static com.altevan.alb.client.ScreenDriver.pool;
import static com.altevan.alb.client.ScreenDriver.press;
import static com.altevan.alb.client.ScreenDriver.toml;
import static com.altevan.alb.client.ScreenDriver.widget;
import static com.altevan.alb.client.ScreenDriver.widgets;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.PendingRewards;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagOpenAnimation;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.BagTier;
import com.altevan.alb.registry.LootPoolMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import me.shedaniel.clothconfig2.api.ConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 19 (the settings screen, client and server groups) and job 20 (the Cloth Config screen). */
class SettingsScreensTest {
    /**
     * The client config file, read back after the screen has saved it.
     */
    private static final Path CLIENT_TOML = TestGame.DIR.resolve("config/alb-client.toml");

    private Start.Session session;
    private byte[] serverBefore;
    /**
     * The client values are kept in memory rather than as file bytes, and are restored through the
     * config spec.
     */
    private BagOpenAnimation animation;
    private int stacked;
    private boolean tickSounds;
    private int particles;

    @BeforeEach
    void start() throws IOException {
        session = TestGame.start();
        serverBefore = Files.readAllBytes(SERVER_TOML);
        animation = ALBModConfig.OPEN_ANIMATION.get();
        stacked = ALBModConfig.MAX_STACKED_ANIMATIONS.get();
        tickSounds = ALBModConfig.CASE_ROLL_TICK_SOUNDS.get();
        particles = ALBModConfig.PARTICLE_SCALE_PERCENT.get();
    }

    @AfterEach
    void restore() throws IOException {
        ALBModConfig.OPEN_ANIMATION.set(animation);
        ALBModConfig.MAX_STACKED_ANIMATIONS.set(stacked);
        ALBModConfig.CASE_ROLL_TICK_SOUNDS.set(tickSounds);
        ALBModConfig.PARTICLE_SCALE_PERCENT.set(particles);
        ALBModConfig.CLIENT_SPEC.save();
        // The delay is resent after the restore and before the session stops, so the player's
        // delay follows the restored animation.
        ALBModClient.syncAnimationDelay();
        session.stop();
        Files.write(SERVER_TOML, serverBefore);
        ALBConfigManager.load();
        LootManager.markDirty();
    }

    @Test
    void clientSettingsApplyOnSectionSwitchAndCloseSaveAndResendTheDelay() {
        ALBBagPickerScreen picker = openPicker();
        // false picks the flyout's client button at x 183, and true the server button at x 243.
        clickFlyout(false);
        List<String> texts = frame();
        assertTrue(texts.containsAll(List.of("Client Settings", "Animation", "Performance")), texts::toString);

        press("Case Roll");
        assertEquals(BagOpenAnimation.CASE_ROLL, ALBModConfig.OPEN_ANIMATION.get(), "an option applies at once");
        // dependentRows counts sliders, then cycle buttons: Case Roll shows both, Reward Card only
        // the slider and Pop-up neither.
        assertEquals(List.of(1, 1), dependentRows(), "the stack slider and the tick sounds toggle");
        press("Reward Card");
        assertEquals(List.of(1, 0), dependentRows());
        press("Pop-up");
        assertEquals(List.of(0, 0), dependentRows());
        press("Case Roll");
        assertEquals(List.of(1, 1), dependentRows());
        ExtendedSlider slider = widgets(ExtendedSlider.class).get(0);
        // A click one pixel inside the slider's right end sets it to its maximum, which after the
        // switch reads 8.
        MC.click(slider.getX() + slider.getWidth() - 1, slider.getY() + 5, 0);
        // The first cycle button is the tick-sound toggle, and it too is checked only after the
        // switch.
        click(widgets(CycleButton.class).get(0));
        assertEquals(stacked, ALBModConfig.MAX_STACKED_ANIMATIONS.get(), "a slider waits for the section to change");

        // In the client screen, y 69 on the sidebar is Performance.
        MC.click(80, 69, 0); // Performance
        assertEquals(8, ALBModConfig.MAX_STACKED_ANIMATIONS.get());
        assertEquals(!tickSounds, ALBModConfig.CASE_ROLL_TICK_SOUNDS.get());
        frame();
        slider = widgets(ExtendedSlider.class).get(0);
        // A click at the slider's left end sets the particle scale to 0, and escape then closes
        // back to the picker, applying and saving it.
        MC.click(slider.getX() + 1, slider.getY() + 5, 0);
        MC.pressKey(256);
        assertSame(picker, MC.screen);
        assertEquals(0, ALBModConfig.PARTICLE_SCALE_PERCENT.get(), "closing applies the rest");
        assertEquals("CASE_ROLL", toml(CLIENT_TOML, "animation.openAnimation"));
        assertEquals(0, (int) toml(CLIENT_TOML, "performance.particleScalePercent"));
        // 2960 ms at 50 ms per tick is 59.2, which gives 59 whole ticks.
        assertEquals(59, PendingRewards.delayFor(session.player()), "the case roll's 2960 ms, sent again in ticks");
    }

    @Test
    void serverSettingsApplySaveAndRebuildTheLoot() {
        // This pool, taken under the starting settings, holds string; it is checked at the end
        // against the table-only pool.
        List<String> freeLoot = pool(BagRarity.COMMON);
        openPicker();
        clickFlyout(true);
        List<String> texts = frame();
        assertTrue(texts.containsAll(List.of("Server Settings", "Bag Tiers", "Weights", "Loot Pool", "Safety", "Sounds",
                "Task Advancements", "Goal Advancements", "Challenge Advancements")), texts::toString);

        // Two buttons read 'Tier 3 (Legendary / Mythic)', and the second, top to bottom, sets the
        // goal tier.
        click(widgets("Tier 3 (Legendary / Mythic)").get(1));
        assertEquals(BagTier.TIER_3, ALBModConfig.GOAL_TIER.get());

        // In the server screen the sidebar rows sit at y 47, 69, 91, 113 and 135: Bag Tiers,
        // Weights, Loot Pool, Safety and Sounds.
        MC.click(80, 69, 0); // Weights
        frame();
        click(widget("Default Item Weight"));
        // One erasing key press and then 'x7' leave 7 once the section switches; the letter is
        // dropped because the box keeps digits only.
        MC.pressKey(259);
        MC.type("x7");
        MC.click(80, 91, 0); // Loot Pool
        assertEquals(7, ALBModConfig.DEFAULT_ITEM_WEIGHT.get(), "digits only, applied on the section switch");
        press("Controlled");
        // The first cycle button in Loot Pool is the bags-themselves toggle, which this click
        // turns off.
        click(widgets(CycleButton.class).get(0));

        MC.click(80, 113, 0); // Safety
        assertFalse(ALBModConfig.BLACKLIST_BAGS_THEMSELVES.get());
        frame();
        ExtendedSlider downgrade = widgets(ExtendedSlider.class).get(0);
        // The right end sets the downgrade chance to 100, which applies on the switch to Sounds.
        MC.click(downgrade.getX() + downgrade.getWidth() - 1, downgrade.getY() + 5, 0);

        MC.click(80, 135, 0); // Sounds
        assertEquals(100, ALBModConfig.DOWNGRADE_CHANCE_PERCENT.get());
        frame();
        assertFalse(widget("Downgrade Sound").visible, "the last row is scrolled out");
        // One scroll step down brings the last row into view, and the frame after it lays the row
        // out before the click.
        MC.scroll(300, 100, -1);
        frame();
        click(widget("Downgrade Sound"));
        for (int i = 0; i < 4; i++) {
            MC.pressKey(259);
        }
        // Four erasing presses followed by 'hat' give the id that is read back from the TOML.
        MC.type("hat");
        press("Done");

        assertEquals("TIER_3", toml(SERVER_TOML, "advancementRarity.goal"));
        assertEquals(7, (int) toml(SERVER_TOML, "weights.defaultItemWeight"));
        assertEquals("CONTROLLED", toml(SERVER_TOML, "blacklist.lootPoolMode"));
        assertEquals(false, toml(SERVER_TOML, "blacklist.blacklistBagsThemselves"));
        assertEquals(100, (int) toml(SERVER_TOML, "safety.downgradeChancePercent"));
        assertEquals("minecraft:block.note_block.hat", toml(SERVER_TOML, "sounds.downgradeSound"));
        // In controlled mode the pool is exactly the common table's keys, while the pool taken
        // first reached beyond them.
        assertTrue(freeLoot.contains("minecraft:string"));
        assertEquals(ALBConfigManager.bagTable(BagRarity.COMMON).keySet(), Set.copyOf(pool(BagRarity.COMMON)),
                "the saved settings rebuild the loot: controlled gives the table only");
    }

    @Test
    void withoutHostingServerSettingsAreReadOnlyButClientSettingsAreNot() throws IOException {
        MC.leaveWorld();
        // The false flag gives the non-host view, and the finally block rejoins as host so other
        // tests are unaffected.
        MC.joinWorld(Start.PLAYER_ID, "Dev", session.server().registryAccess(), false);
        try {
            byte[] saved = Files.readAllBytes(SERVER_TOML);
            BagTier goal = ALBModConfig.GOAL_TIER.get();
            int weight = ALBModConfig.DEFAULT_ITEM_WEIGHT.get();
            openPicker();
            clickFlyout(true);
            assertTrue(frame().contains("Only the server host can change these settings."));
            click(widgets("Tier 3 (Legendary / Mythic)").get(1));
            MC.click(80, 69, 0); // Weights
            frame();
            click(widget("Default Item Weight"));
            // '5' is typed into the read-only box and Done is pressed, yet neither the values nor
            // the file change.
            MC.type("5");
            press("Done");
            assertEquals(goal, ALBModConfig.GOAL_TIER.get());
            assertEquals(weight, ALBModConfig.DEFAULT_ITEM_WEIGHT.get());
            assertArrayEquals(saved, Files.readAllBytes(SERVER_TOML), "nothing saved");

            // Client settings still apply: Pop-up sets the animation at once.
            clickFlyout(false);
            press("Pop-up");
            assertEquals(BagOpenAnimation.POPUP, ALBModConfig.OPEN_ANIMATION.get());
        } finally {
            MC.leaveWorld();
            MC.joinWorld(Start.PLAYER_ID, "Dev", session.server().registryAccess(), true);
        }
    }

    @Test
    void numberBoxesCapAtTenThousandAndIgnoreAnEmptyBox() {
        openPicker();
        clickFlyout(true);
        MC.click(80, 69, 0); // Weights
        frame();
        click(widget("Default Mod Weight"));
        // One erasing press empties the mod weight box, which held 1.
        MC.pressKey(259);
        click(widget("Default Item Weight"));
        MC.pressKey(259);
        // 99999 is above the cap, so 10000 is stored once the switch to Bag Tiers applies both
        // boxes.
        MC.type("99999");
        MC.click(80, 47, 0); // Bag Tiers
        assertEquals(1, ALBModConfig.DEFAULT_MOD_WEIGHT.get(), "an empty box keeps the value");
        assertEquals(10000, ALBModConfig.DEFAULT_ITEM_WEIGHT.get());
    }

    @Test
    void soundBoxesKeepLongIds() {
        // The box must hold the whole id, so typing a letter and erasing it leaves the saved sound
        // unchanged.
        String legendary = ALBModConfig.openSoundId(BagRarity.LEGENDARY);
        openPicker();
        clickFlyout(true);
        MC.click(80, 135, 0); // Sounds
        frame();
        click(widget("Legendary Bag Open Sound"));
        MC.type("x");
        MC.pressKey(259);
        press("Done");
        assertEquals(legendary, ALBModConfig.openSoundId(BagRarity.LEGENDARY));
    }

    @Test
    void clothScreenShowsTheSettingsAndSavesThemBack() {
        Screen picker = openPicker();
        // create takes the screen to return to, and Save & Quit later lands back on that picker.
        MC.setScreen(ALBClothConfigScreen.create(picker));
        ClothConfigScreen cloth = assertInstanceOf(ClothConfigScreen.class, MC.screen);
        List<String> texts = frame();
        assertTrue(texts.containsAll(List.of("Achievement Loot Bags Settings", "Bag Tiers",
                "Task Advancements: Tier 1 (Common / Uncommon)", "Loot Pool Mode: Structure", "Downgrade Chance: 10%")),
                texts::toString);

        // The pool is computed first, so the final check sees the pool rebuilt from the saved
        // settings.
        pool(BagRarity.COMMON);
        set(cloth, "Loot Pool Mode", LootPoolMode.CONTROLLED);
        set(cloth, "Task Advancements", BagTier.TIER_3);
        press("Save & Quit");
        assertSame(picker, MC.screen);
        assertEquals(LootPoolMode.CONTROLLED, ALBModConfig.LOOT_POOL_MODE.get());
        assertEquals(BagTier.TIER_3, ALBModConfig.TASK_TIER.get());
        assertEquals(ALBConfigManager.bagTable(BagRarity.COMMON).keySet(), Set.copyOf(pool(BagRarity.COMMON)),
                "saving rebuilds the loot");
    }

    @Test
    void clothBlacklistSlotsDropAirAndDuplicates() {
        MC.setScreen(ALBClothConfigScreen.create(null));
        ClothConfigScreen cloth = (ClothConfigScreen) MC.screen;
        // Slots past the current entry count are empty, so slots + 1 and slots + 2 add new
        // entries.
        int slots = ALBModConfig.ITEM_BLACKLIST.get().size();
        // Slot 2 starts as barrier and is set to air, which must take it out of the list.
        assertEquals(ResourceLocation.parse("minecraft:barrier"), cloth.getEntry("Blacklist Slot 2").getValue());
        set(cloth, "Blacklist Slot 2", ResourceLocation.parse("minecraft:air"));
        set(cloth, "Blacklist Slot " + (slots + 1), ResourceLocation.parse("minecraft:flint"));
        set(cloth, "Blacklist Slot " + (slots + 2), ResourceLocation.parse("minecraft:flint"));
        press("Save & Quit");
        List<? extends String> blacklist = ALBModConfig.ITEM_BLACKLIST.get();
        assertFalse(blacklist.contains("minecraft:barrier") || blacklist.contains("minecraft:air"), blacklist::toString);
        assertTrue(blacklist.contains("minecraft:command_block"));
        // The two new flint slots collapse into one entry.
        assertEquals(1, Collections.frequency(blacklist, "minecraft:flint"));
    }

    /** After a frame: the animation section's sliders and toggles below the animation row. */
    private static List<Integer> dependentRows() {
        frame();
        // The widgets are counted after a frame, because rows lay out their controls while
        // drawing.
        return List.of(widgets(ExtendedSlider.class).size(), widgets(CycleButton.class).size());
    }

    /**
     * Entries are looked up by title, and the unchecked cast lets one helper set either an enum or
     * a ResourceLocation.
     */
    @SuppressWarnings("unchecked")
    private static void set(ClothConfigScreen screen, String entry, Object value) {
        ((ConfigListEntry<Object>) screen.getEntry(entry)).setValue(value);
    }
}
