// Stand-in for Cloth Config's DropdownMenuBuilder: an entry picking one of a set of selections;
// its start value comes from the top cell, the cell creator says how a value is shown.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DropdownMenuBuilder<T> extends FieldBuilder<T, DropdownMenuBuilder<T>> {
    private final CellCreator<T> cellCreator;
    private Set<T> selections;

    public DropdownMenuBuilder(Component fieldName, TopCell<T> topCell, CellCreator<T> cellCreator) {
        super(fieldName, topCell.value());
        this.cellCreator = cellCreator;
    }

    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
        Set<T> copy = new LinkedHashSet<>();
        selections.forEach(copy::add);
        this.selections = copy;
        return this;
    }

    @Override
    protected Function<T, Component> textGetter() {
        return cellCreator.text();
    }

    @Override
    protected Predicate<T> check() {
        Set<T> allowed = selections;
        return v -> v != null && (allowed == null || allowed.contains(v));
    }

    /** The cell showing the chosen value. */
    public record TopCell<R>(R value) {
    }

    /** How each selection is shown. */
    public record CellCreator<R>(Function<R, Component> text) {
    }

    public static class TopCellElementBuilder {
        public static TopCell<ResourceLocation> ofItemIdentifier(Item item) {
            return new TopCell<>(BuiltInRegistries.ITEM.getKey(item));
        }
    }

    public static class CellCreatorBuilder {
        public static CellCreator<ResourceLocation> ofItemIdentifier() {
            return new CellCreator<>(id -> Component.literal(id.toString()));
        }
    }
}
