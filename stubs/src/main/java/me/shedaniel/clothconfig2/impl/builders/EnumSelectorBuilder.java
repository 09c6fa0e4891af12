// Stand-in for Cloth Config's EnumSelectorBuilder: an entry choosing one constant of an enum.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    private final Class<T> type;
    private Function<Enum<?>, Component> nameProvider = e -> Component.literal(e.name());

    public EnumSelectorBuilder(Component fieldName, Class<T> type, T value) {
        super(fieldName, value);
        this.type = type;
    }

    public EnumSelectorBuilder<T> setEnumNameProvider(Function<Enum<?>, Component> nameProvider) {
        this.nameProvider = nameProvider;
        return this;
    }

    @Override
    protected Function<T, Component> textGetter() {
        Function<Enum<?>, Component> names = nameProvider;
        return names::apply;
    }

    @Override
    protected Predicate<T> check() {
        return type::isInstance;
    }
}
