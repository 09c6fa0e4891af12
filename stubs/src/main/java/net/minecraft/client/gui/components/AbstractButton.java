// Stand-in for Minecraft 1.21.1's AbstractButton: a widget that is pressed by a click or by
// enter/space while focused; drawn as a frame with its message centred.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractButton extends AbstractWidget {
    private static final ResourceLocation SPRITE = ResourceLocation.withDefaultNamespace("widget/button");

    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        boolean pressKey = keyCode == 257 || keyCode == 32 || keyCode == 335;
        if (!active || !visible || !pressKey) {
            return false;
        }
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress();
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This always blits the plain sprite, while Minecraft switches to disabled or highlighted
        // sprites.
        graphics.blitSprite(SPRITE, getX(), getY(), getWidth(), getHeight());
        Component message = getMessage();
        if (message != null && !message.getString().isEmpty()) {
            // The whole message is centred here, while Minecraft scrolls a message too wide for
            // the button.
            graphics.drawCenteredString(Minecraft.getInstance().font, message, getX() + getWidth() / 2,
                    getY() + (getHeight() - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
        }
    }
}
