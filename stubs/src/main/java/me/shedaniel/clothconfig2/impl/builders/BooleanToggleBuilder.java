// Stand-in for Cloth Config's BooleanToggleBuilder: a yes/no entry.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(Component fieldName, boolean value) {
        super(fieldName, value);
    }

    /**
     * Fixed literal Yes/No text, where Cloth Config uses translatable text.
     */
    @Override
    protected Function<Boolean, Component> textGetter() {
        return v -> Component.literal(v ? "Yes" : "No");
    }
}
