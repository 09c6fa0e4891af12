// Stand-in for Cloth Config's IntSliderBuilder: an integer entry within [min, max], shown
// through its text getter.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    private final int min;
    private final int max;
    private Function<Integer, Component> textGetter = v -> Component.literal(String.valueOf(v));

    public IntSliderBuilder(Component fieldName, int value, int min, int max) {
        super(fieldName, value);
        this.min = min;
        this.max = max;
    }

    public IntSliderBuilder setTextGetter(Function<Integer, Component> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    @Override
    protected Function<Integer, Component> textGetter() {
        return textGetter;
    }

    @Override
    protected Predicate<Integer> check() {
        return v -> v != null && v >= min && v <= max;
    }
}
