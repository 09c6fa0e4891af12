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
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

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

    public int getCursorPosition() {
        return cursor;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            String clipped = text.length() > maxLength ? text.substring(0, maxLength) : text;
            change(clipped, clipped.length());
        }
    }

    public void insertText(String text) {
        int room = maxLength - value.length();
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String next = value.substring(0, cursor) + inserted + value.substring(cursor);
        if (!inserted.isEmpty() && filter.test(next)) {
            change(next, cursor + inserted.length());
        }
    }

    private void deleteAt(int index) {
        if (index < 0 || index >= value.length()) {
            return;
        }
        String next = value.substring(0, index) + value.substring(index + 1);
        if (filter.test(next)) {
            change(next, index);
        }
    }

    private void change(String next, int newCursor) {
        this.value = next;
        this.cursor = Math.max(0, Math.min(newCursor, next.length()));
        if (responder != null) {
            responder.accept(next);
        }
    }

    private boolean canConsumeInput() {
        return visible && active && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (codePoint >= ' ' && codePoint != 127 && codePoint != '\u00a7') {
            insertText(String.valueOf(codePoint));
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (keyCode) {
            case KEY_BACKSPACE -> deleteAt(cursor - 1);
            case KEY_DELETE -> deleteAt(cursor);
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case KEY_HOME -> cursor = 0;
            case KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int index = (int) ((mouseX - getX() - 4) / Font.CHAR_WIDTH);
        cursor = Math.max(0, Math.min(index, value.length()));
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, 0xFF000000);
        int textY = getY() + (getHeight() - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint.getString(), getX() + 4, textY, 0xFF808080, true);
        } else {
            String shown = font.plainSubstrByWidth(value, getWidth() - 8);
            graphics.drawString(font, shown, getX() + 4, textY, active ? 0xFFE0E0E0 : 0xFF707070, true);
        }
    }
}
