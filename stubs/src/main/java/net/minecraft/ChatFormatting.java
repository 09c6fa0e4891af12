// Stand-in for Minecraft 1.21.1's ChatFormatting: the text colours and styles with their RGB values.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55),
    RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }
}
