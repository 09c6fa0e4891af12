// Stand-in for Minecraft 1.21.1's EditBox: a one-line text field with a cursor, a length limit,
// a filter, a hint and a responder told of every change; it takes keys while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            change(value.substring(0, maxLength), maxLength);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            String clipped = text.length() > maxLength ? text.substring(0, maxLength) : text;
            change(clipped, clipped.length());
        }
    }

    private void change(String next, int newCursor) {
        value = next;
        cursor = newCursor;
        if (responder != null) {
            responder.accept(next);
        }
    }

    private boolean canConsumeInput() {
        return visible && active && isFocused();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        String next = value.substring(0, cursor) + c + value.substring(cursor);
        if (c >= ' ' && c != 127 && c != '\u00a7' && next.length() <= maxLength && filter.test(next)) {
            change(next, cursor + 1);
        }
        // This returns true even for a character it rejected, while Minecraft returns false for
        // one not allowed in chat.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (keyCode == KEY_BACKSPACE && cursor > 0) {
            String next = value.substring(0, cursor - 1) + value.substring(cursor);
            if (filter.test(next)) {
                change(next, cursor - 1);
            }
        } else if (keyCode == KEY_LEFT || keyCode == KEY_RIGHT) {
            cursor = Math.max(0, Math.min(value.length(), cursor + (keyCode == KEY_LEFT ? -1 : 1)));
        }
        // Only Backspace, Left and Right are handled here. Minecraft's EditBox also handles
        // Delete, Home, End, selection with Shift and clipboard shortcuts.
        return keyCode == KEY_BACKSPACE || keyCode == KEY_LEFT || keyCode == KEY_RIGHT;
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = getY() + (getHeight() - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, getX() + 4, textY, 0xFF808080, true);
        } else {
            // This always shows the text from its start. Minecraft scrolls the text to keep the
            // cursor in view and draws the cursor and the selection.
            graphics.drawString(font, font.plainSubstrByWidth(value, getWidth() - 8), getX() + 4, textY,
                    active ? 0xFFE0E0E0 : 0xFF707070, true);
        }
    }
}
