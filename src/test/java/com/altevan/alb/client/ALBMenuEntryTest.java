/*
 * Drives the client GUI to check where the bag icon button lands on the pause screen. It also
 * checks that this button and the Mods screen's config entry both open the bag picker, and that
 * Escape returns to the screen that opened it. One session serves all tests. The GUI size is
 * captured at start, and after each test the screen is cleared and that size restored, because one
 * test narrows it. Helpers split a screen's children into the bag button, found as an
 * ALBIconButton, and the remaining widgets, and derive row and column facts from their positions.
 */
package com.altevan.alb.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import albstart.Start;
import com.altevan.alb.TestGame;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 12 (the pause menu's bag button) and job 13 (the Mods screen's "Config"). */
class ALBMenuEntryTest {
    /**
     * Screens and GUI size set on this shared client carry over between tests, hence the restore
     * after each one.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    private static Start.Session s;
    private static int guiWidth;
    private static int guiHeight;

    @BeforeAll
    static void start() {
        s = TestGame.start();
        guiWidth = MC.getGuiWidth();
        guiHeight = MC.getGuiHeight();
    }

    @AfterAll
    static void stop() {
        s.stop();
    }

    @AfterEach
    void restore() {
        MC.setScreen(null);
        MC.setGuiSize(guiWidth, guiHeight);
    }

    @Test
    void pauseButtonSitsBesideTheColumnAndOpensThePicker() {
        PauseScreen pause = new PauseScreen(true);
        MC.setScreen(pause);
        AbstractWidget button = bagButton(pause).orElseThrow();
        List<AbstractWidget> menu = menu(pause);

        // The column's right edge is the largest x + width among the other widgets, and the button
        // must start 4 pixels past it.
        int columnRight = menu.stream().mapToInt(w -> w.getX() + w.getWidth()).max().orElseThrow();
        assertEquals(columnRight + 4, button.getX());
        assertTrue(button.getX() + button.getWidth() <= pause.width);
        // The button shares the y of the second-lowest row of the menu.
        assertEquals(rowAboveTheBottom(menu), button.getY());
        assertTrue(menu.stream().noneMatch(w -> overlaps(w, button)));

        // Clicks 10 pixels inside the button's top-left corner with mouse button 0.
        MC.click(button.getX() + 10, button.getY() + 10, 0);
        assertInstanceOf(ALBBagPickerScreen.class, MC.screen);
        // 256 is the GLFW key code for Escape.
        MC.pressKey(256);
        assertSame(pause, MC.screen);
    }

    @Test
    void modsScreenConfigOpensThePicker() {
        // An empty screen is passed as the parent, so the test can check that Escape returns to
        // it.
        Screen mods = new Screen(Component.literal("Mods")) { };
        MC.setScreen(mods);
        // The factory is the custom extension registered on the mod container; orElseThrow fails
        // the test if none is registered.
        IConfigScreenFactory factory = Start.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        MC.setScreen(factory.createScreen(Start.container(), mods));
        assertInstanceOf(ALBBagPickerScreen.class, MC.screen);
        MC.pressKey(256);
        assertSame(mods, MC.screen);
    }

    @Test
    void pauseButtonGoesLeftWhenTheRightIsTakenAndStaysAwayWhenNothingFits() {
        // Another mod's buttons fill the right side of every row.
        PauseScreen crowded = new PauseScreen(true) {
            // After the normal layout, a 20x20 button goes 4 pixels right of the column on every
            // distinct row, so no row has space left on the right.
            @Override
            protected void init() {
                super.init();
                List<AbstractWidget> menu = menu(this);
                // right is taken from the menu widgets once, before any extra buttons are added.
                int right = menu.stream().mapToInt(w -> w.getX() + w.getWidth()).max().orElseThrow();
                menu.stream().map(AbstractWidget::getY).distinct().forEach(y -> addRenderableWidget(
                        Button.builder(Component.literal("?"), b -> { }).bounds(right + 4, y, 20, 20).build()));
            }
        };
        MC.setScreen(crowded);
        AbstractWidget button = bagButton(crowded).orElseThrow();
        List<AbstractWidget> others = menu(crowded);
        int columnLeft = others.stream().mapToInt(AbstractWidget::getX).min().orElseThrow();
        // Left placement is the column's left edge minus the 4-pixel gap minus the 20-pixel width;
        // a column at x 100 puts the button at x 76.
        assertEquals(columnLeft - 4 - 20, button.getX());
        assertEquals(rowAboveTheBottom(others), button.getY());
        assertTrue(others.stream().noneMatch(w -> overlaps(w, button)));

        // Too narrow for either side: no button.
        MC.setGuiSize(240, guiHeight);
        MC.setScreen(new PauseScreen(true));
        // With no space on either side the screen gets no ALBIconButton at all, rather than an
        // overlapping one.
        assertTrue(bagButton(MC.screen).isEmpty());
    }

    private static Optional<AbstractWidget> bagButton(Screen screen) {
        return screen.children().stream().filter(ALBIconButton.class::isInstance).map(AbstractWidget.class::cast)
                .findFirst();
    }

    /** The screen's widgets but the bag button. */
    private static List<AbstractWidget> menu(Screen screen) {
        // Only AbstractWidget children count, so other listeners in children() are ignored.
        return screen.children().stream().filter(w -> w instanceof AbstractWidget && !(w instanceof ALBIconButton))
                .map(AbstractWidget.class::cast).toList();
    }

    private static int rowAboveTheBottom(List<AbstractWidget> menu) {
        // Distinct row ys are sorted from the bottom up, and index 1 is the row just above the
        // lowest; fewer than two rows throws.
        return menu.stream().map(AbstractWidget::getY).distinct().sorted(Comparator.reverseOrder()).toList().get(1);
    }

    private static boolean overlaps(AbstractWidget a, AbstractWidget b) {
        // The comparisons are strict, so widgets that only share an edge do not count as
        // overlapping.
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }
}
