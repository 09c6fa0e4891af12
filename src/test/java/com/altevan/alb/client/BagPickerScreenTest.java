/*
 * Walks the bag picker through ScreenDriver helpers. Each rarity's bag and the global card open a
 * list editor titled after them, and the flyout opens client or server settings. Done returns to
 * the picker, while Back leaves it. The second test stops the session to check the picker with no
 * world, then restarts it in finally so the after-each stop has a session.
 */
package com.altevan.alb.client;

import static com.altevan.alb.client.ScreenDriver.MC;
import static com.altevan.alb.client.ScreenDriver.clickBag;
import static com.altevan.alb.client.ScreenDriver.clickFlyout;
import static com.altevan.alb.client.ScreenDriver.frame;
import static com.altevan.alb.client.ScreenDriver.openPicker;
import static com.altevan.alb.client.ScreenDriver.press;
import static com.altevan.alb.client.ScreenDriver.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;

import java.util.List;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 14: the bag picker leads to each editor and to the settings screens. */
class BagPickerScreenTest {
    private Start.Session session;

    @BeforeEach
    void start() {
        session = TestGame.start();
    }

    @AfterEach
    void stop() {
        // Leaves the loot index dirty so the next session rebuilds it from scratch.
        LootManager.markDirty();
        session.stop();
    }

    @Test
    void bagsGlobalCardAndFlyoutOpenTheirScreensAndBackReturns() {
        ALBBagPickerScreen picker = openPicker();
        List<String> texts = frame();
        // One rendered frame must show the title, the first and last rarity names, the global card
        // and Back.
        assertTrue(texts.containsAll(List.of("Achievement Loot Bags", "Common", "Mythic", "All Bags", "Back")), texts::toString);

        for (BagRarity rarity : BagRarity.values()) {
            clickBag(rarity);
            // Each editor's title must equal the rarity's translated name.
            assertEquals(rarity.getTranslatedName().getString(), assertInstanceOf(ALBListEditorScreen.class, MC.screen)
                    .getTitle().getString());
            press("Done");
            assertSame(picker, MC.screen);
        }
        // clickBag(null) picks the All Bags card rather than a rarity.
        clickBag(null);
        assertEquals("All Bags", assertInstanceOf(ALBListEditorScreen.class, MC.screen).getTitle().getString());
        press("Done");

        // false opens the client settings flyout entry and true the server one.
        clickFlyout(false);
        assertEquals("Client Settings", assertInstanceOf(ALBSettingsScreen.class, MC.screen).getTitle().getString());
        assertTrue(frame().contains("Animation"));
        press("Done");
        assertSame(picker, MC.screen);
        clickFlyout(true);
        assertEquals("Server Settings", assertInstanceOf(ALBSettingsScreen.class, MC.screen).getTitle().getString());
        assertTrue(frame().contains("Bag Tiers"));
        press("Done");

        press("Back");
        assertInstanceOf(PauseScreen.class, MC.screen);
    }

    @Test
    void withoutAWorldTheServerButtonRefusesAndEditorsShowTheNotice() {
        // With the session stopped, no server config is loaded for the rest of this test.
        session.stop();
        try {
            Screen picker = Start.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                    .createScreen(Start.container(), null);
            MC.setScreen(picker);
            clickFlyout(true);
            // The server entry refuses, and the picker stays the current screen.
            assertSame(picker, MC.screen, "the server settings need a loaded server config");
            assertTrue(frame(243, 195).contains("Server settings are only available in a world."));

            clickBag(BagRarity.RARE);
            List<String> texts = frame();
            assertTrue(texts.contains("Server settings are only available in a world."), texts::toString);
            // The editor still opens, but lists Empty and hides its Add Item button.
            assertTrue(texts.contains("Empty"), texts::toString);
            assertFalse(widget("Add Item").visible);
            press("Done");
            press("Back");
            assertEquals(null, MC.screen);
        } finally {
            // Restarting in finally means the after-each stop still has a session even when an
            // assertion fails.
            session = TestGame.start();
        }
    }
}
