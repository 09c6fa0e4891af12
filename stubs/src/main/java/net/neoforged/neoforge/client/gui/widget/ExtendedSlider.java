// Stand-in for NeoForge 21.1's ExtendedSlider: a slider over [min, max] in whole steps, set by
// clicking; shows prefix + value + suffix.
package net.neoforged.neoforge.client.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ExtendedSlider extends AbstractWidget {
    private static final ResourceLocation TRACK = ResourceLocation.withDefaultNamespace("widget/slider");

    protected final Component prefix;
    protected final Component suffix;
    protected final double minValue;
    protected final double maxValue;
    protected final double stepSize = 1.0;
    protected final boolean drawString;
    protected double value;

    public ExtendedSlider(int x, int y, int width, int height, Component prefix, Component suffix,
                          double minValue, double maxValue, double currentValue, boolean drawString) {
        super(x, y, width, height, Component.empty());
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.drawString = drawString;
        this.value = snap(currentValue);
        updateMessage();
    }

    public int getValueInt() {
        return (int) Math.round(value);
    }

    public void setValue(double newValue) {
        double old = value;
        value = snap(newValue);
        if (value != old) {
            applyValue();
        }
        updateMessage();
    }

    /** Called whenever the value changes through the slider. */
    protected void applyValue() {
    }

    protected void updateMessage() {
        setMessage(drawString
                ? Component.literal(prefix.getString() + getValueInt() + suffix.getString())
                : Component.empty());
    }

    private double snap(double raw) {
        double clamped = Math.max(minValue, Math.min(maxValue, raw));
        double stepped = minValue + Math.round((clamped - minValue) / stepSize) * stepSize;
        return Math.max(minValue, Math.min(maxValue, stepped));
    }

    private void setValueFromMouse(double mouseX) {
        double fraction = (mouseX - (getX() + 4)) / (double) (getWidth() - 8);
        setValue(minValue + Math.max(0.0, Math.min(1.0, fraction)) * (maxValue - minValue));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Only a click sets the value in this stub; NeoForge's slider also follows mouse drags and
        // the arrow keys.
        setValueFromMouse(mouseX);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the track is drawn here; the real widget also draws the handle at the current
        // value.
        graphics.blitSprite(TRACK, getX(), getY(), getWidth(), getHeight());
        if (drawString) {
            graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + getWidth() / 2,
                    getY() + (getHeight() - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
        }
    }
}
