package com.altevan.alb.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.altevan.alb.TestGame;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;

/** Drives the open screen as a player does (default 427x240 GUI) and checks what each frame draws. */
final class ScreenDriver {
    static final Minecraft MC = Minecraft.getInstance();
    static final Path SERVER_TOML = TestGame.DIR.resolve("saves/world/serverconfig/alb-server.toml");
    /**
     * Matches untranslated keys under the mod's and gui namespaces, which would show as raw text
     * instead of English.
     */
    private static final Pattern RAW_KEY = Pattern.compile("^(alb|config\\.alb|item\\.alb|gui)\\.[\\w.]+$");

    private ScreenDriver() {
    }

    /** Renders a frame with the mouse at (x, y): one background blur, every string drawn reads as English, every texture exists. */
    static List<String> frame(int x, int y) {
        // Drains blurs left from earlier frames, so the count below covers this frame only: 1 with
        // a screen open, 0 without.
        MC.gameRenderer.takeBlurs();
        GuiGraphics graphics = MC.renderFrame(x, y);
        assertEquals(MC.screen == null ? 0 : 1, MC.gameRenderer.takeBlurs(), "background blurs in one frame");
        for (String text : graphics.texts()) {
            assertFalse(RAW_KEY.matcher(text).matches(), "raw translation key drawn: " + text);
        }
        assertEquals(Set.of(), GuiGraphics.missingTextures(), "textures blitted but not in the assets");
        return graphics.texts();
    }

    static List<String> frame() {
        // (-1, -1) keeps the mouse off every widget, so no hover text joins the drawn strings.
        return frame(-1, -1);
    }

    /** The open screen's widgets showing this text, top to bottom. */
    static List<AbstractWidget> widgets(String message) {
        return MC.screen.children().stream()
                .filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
                .filter(widget -> widget.getMessage().getString().equals(message))
                .sorted(Comparator.comparingInt(AbstractWidget::getY)).toList();
    }

    static AbstractWidget widget(String message) {
        List<AbstractWidget> found = widgets(message);
        assertFalse(found.isEmpty(), "no widget shows " + message);
        return found.get(0);
    }

    /** The open screen's widgets of a kind, top to bottom. */
    static <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        return MC.screen.children().stream().filter(type::isInstance).map(type::cast)
                .sorted(Comparator.comparingInt(AbstractWidget::getY)).toList();
    }

    static void click(AbstractWidget widget) {
        MC.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    /** Renders a frame (rows lay their controls out while drawing), then clicks the widget showing this text. */
    static void press(String message) {
        // Controls only have positions after a frame is drawn, so clicking before rendering would
        // miss them.
        frame();
        click(widget(message));
    }

    /** Opens the pause menu and clicks the mod's button there. */
    static ALBBagPickerScreen openPicker() {
        MC.setScreen(new PauseScreen(true));
        click(MC.screen.children().stream().filter(ALBIconButton.class::isInstance)
                .map(AbstractWidget.class::cast).findFirst().orElseThrow());
        return assertInstanceOf(ALBBagPickerScreen.class, MC.screen);
    }

    /** In the bag picker: clicks the bag of a rarity (3 per row), or the global card for null. */
    static void clickBag(BagRarity rarity) {
        // Bags are laid out 3 per row. Index 7 is column 1, row 2, which clicks (213, 143); null
        // picks that slot for the global card.
        int index = rarity == null ? 7 : rarity.ordinal();
        MC.click(109 + index % 3 * 104, 55 + index / 3 * 44, 0);
    }

    /** In the bag picker: hovers the gear until its flyout is out, then clicks one of its buttons. */
    static void clickFlyout(boolean server) {
        // Three frames 100 ms apart give the flyout 300 ms of hover at the gear before the click.
        for (int i = 0; i < 3; i++) {
            Util.advanceMillis(100);
            frame(213, 195);
        }
        MC.click(server ? 243 : 183, 195, 0);
    }

    /** The loot keys a bag can give now, as /alb chances computes them. */
    static List<String> pool(BagRarity rarity) {
        return LootManager.computeChances(rarity).stream().map(Map.Entry::getKey).toList();
    }

    /** A value of a saved TOML file, read back from disk. */
    static <T> T toml(Path file, String path) {
        // Opening the file afresh reads what was written to disk, not the in-memory spec. The try
        // block closes it.
        try (CommentedFileConfig config = CommentedFileConfig.of(file)) {
            config.load();
            return config.get(path);
        }
    }
}
