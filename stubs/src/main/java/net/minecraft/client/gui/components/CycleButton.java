// Stand-in for Minecraft 1.21.1's CycleButton: a button that steps through a list of values.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final boolean displayOnlyValue;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
                        Function<T, Component> valueText, boolean displayOnlyValue, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.name = name;
        this.values = values;
        this.valueText = valueText;
        this.displayOnlyValue = displayOnlyValue;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<>(List.of(true, false), initialValue, on -> Component.literal(on ? "ON" : "OFF"));
    }

    @Override
    public void onPress() {
        // This always steps forward, while Minecraft's CycleButton steps backward when Shift is
        // held.
        T next = values.get((values.indexOf(value) + 1) % values.size());
        setValue(next);
        onValueChange.onValueChange(this, next);
    }

    public void setValue(T value) {
        this.value = value;
        String text = valueText.apply(value).getString();
        setMessage(Component.literal(displayOnlyValue ? text : name.getString() + ": " + text));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final T initialValue;
        private final Function<T, Component> valueText;
        private boolean displayOnlyValue;

        private Builder(List<T> values, T initialValue, Function<T, Component> valueText) {
            this.values = values;
            this.initialValue = initialValue;
            this.valueText = valueText;
        }

        public Builder<T> displayOnlyValue() {
            this.displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name,
                                     OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initialValue, valueText,
                    displayOnlyValue, onValueChange);
        }
    }
}
