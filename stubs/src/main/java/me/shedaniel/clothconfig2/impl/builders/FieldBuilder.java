// Stand-in for Cloth Config's FieldBuilder: what every entry builder shares (value, save consumer);
// build() makes the list entry. Cloth's reset-to-default button and tooltips are not modelled.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import me.shedaniel.clothconfig2.api.ConfigListEntry;

import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected final Component fieldName;
    protected final T value;
    protected Consumer<T> saveConsumer;

    protected FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public SELF setDefaultValue(T defaultValue) {
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public SELF setTooltip(Component... tooltip) {
        return self();
    }

    /** How the entry shows a value. */
    protected Function<T, Component> textGetter() {
        return v -> Component.literal(String.valueOf(v));
    }

    /** Which values the entry accepts. */
    protected Predicate<T> check() {
        return Objects::nonNull;
    }

    public ConfigListEntry<T> build() {
        return new ConfigListEntry<>(fieldName, value, saveConsumer, textGetter(), check());
    }

    @SuppressWarnings("unchecked")
    private SELF self() {
        return (SELF) this;
    }
}
