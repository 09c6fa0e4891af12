// Stand-in for Minecraft 1.21.1's PauseScreen: the game menu's centred button column.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private static final int COLUMN_WIDTH = 204;
    private static final int HALF_WIDTH = 98;
    private static final int ROW = 24;

    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        // Titles and button labels are literal English here, while the game builds them from
        // translation keys, so they do not change with the selected language.
        super(Component.literal(showPauseMenu ? "Game Menu" : "Game Paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        if (!showPauseMenu) {
            return;
        }
        int left = width / 2 - COLUMN_WIDTH / 2;
        int right = left + COLUMN_WIDTH - HALF_WIDTH;
        int top = height / 4 + 8;
        wide("Back to Game", left, top, () -> minecraft.setScreen(null));
        half("Advancements", left, top + ROW);
        half("Statistics", right, top + ROW);
        half("Give Feedback", left, top + 2 * ROW);
        half("Report Bugs", right, top + 2 * ROW);
        half("Options...", left, top + 3 * ROW);
        half("Open to LAN", right, top + 3 * ROW);
        wide("Save and Quit to Title", left, top + 4 * ROW, () -> minecraft.leaveWorld());
    }

    private void wide(String label, int x, int y, Runnable action) {
        addRenderableWidget(Button.builder(Component.literal(label), b -> action.run())
                .bounds(x, y, COLUMN_WIDTH, 20).build());
    }

    /** The menus these open are not part of the stand-in, so their buttons are inactive. */
    private void half(String label, int x, int y) {
        Button button = addRenderableWidget(Button.builder(Component.literal(label), b -> { })
                .bounds(x, y, HALF_WIDTH, 20).build());
        button.active = false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, showPauseMenu ? 40 : 10, 0xFFFFFF);
    }
}
