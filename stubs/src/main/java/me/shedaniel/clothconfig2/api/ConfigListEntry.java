// Stand-in for a Cloth Config list entry: one named setting with its current value, check and
// save consumer. Tests may change the value with setValue.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

public class ConfigListEntry<T> {
    private final Component fieldName;
    private final Consumer<T> saveConsumer;
    private final Function<T, Component> textGetter;
    private final Predicate<T> check;
    private T value;

    public ConfigListEntry(Component fieldName, T value, Consumer<T> saveConsumer,
                           Function<T, Component> textGetter, Predicate<T> check) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
        this.textGetter = textGetter;
        this.check = check;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** The value as the screen shows it. */
    public String getValueText() {
        return value == null ? "" : textGetter.apply(value).getString();
    }

    /** True when the current value may not be saved (out of range, not a choice...). */
    public boolean hasError() {
        return !check.test(value);
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
