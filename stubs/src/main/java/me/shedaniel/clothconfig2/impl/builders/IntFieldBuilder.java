// Stand-in for Cloth Config's IntFieldBuilder: an integer entry with optional bounds.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

public class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;

    public IntFieldBuilder(Component fieldName, int value) {
        super(fieldName, value);
    }

    public IntFieldBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntFieldBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    @Override
    protected Predicate<Integer> check() {
        int low = min;
        int high = max;
        return v -> v != null && v >= low && v <= high;
    }
}
