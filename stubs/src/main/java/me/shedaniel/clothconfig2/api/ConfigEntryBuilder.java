// Stand-in for Cloth Config's ConfigEntryBuilder: starts the entry builders.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringFieldBuilder;

import net.minecraft.network.chat.Component;

/**
 * A plain class made with new here; in Cloth Config, ConfigEntryBuilder is an interface obtained
 * through ConfigEntryBuilder.create().
 */
public class ConfigEntryBuilder {
    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(Component name, Class<T> type, T value) {
        return new EnumSelectorBuilder<>(name, type, value);
    }

    public IntFieldBuilder startIntField(Component name, int value) {
        return new IntFieldBuilder(name, value);
    }

    public IntSliderBuilder startIntSlider(Component name, int value, int min, int max) {
        return new IntSliderBuilder(name, value, min, max);
    }

    public BooleanToggleBuilder startBooleanToggle(Component name, boolean value) {
        return new BooleanToggleBuilder(name, value);
    }

    public StringFieldBuilder startStrField(Component name, String value) {
        return new StringFieldBuilder(name, value);
    }

    public <T> DropdownMenuBuilder<T> startDropdownMenu(Component name, DropdownMenuBuilder.TopCell<T> topCell,
                                                        DropdownMenuBuilder.CellCreator<T> cellCreator) {
        return new DropdownMenuBuilder<>(name, topCell, cellCreator);
    }
}
