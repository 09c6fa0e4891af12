// Stand-in for Minecraft 1.21.1's DisplayInfo: how an advancement shows (title, frame, hidden).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, AdvancementType type, boolean hidden) {

    public AdvancementType getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
