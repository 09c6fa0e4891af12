// Stand-in for Cloth Config's ConfigCategory: a named, ordered list of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ConfigCategory {
    private final Component name;
    private final List<ConfigListEntry<?>> entries = new ArrayList<>();

    public ConfigCategory(Component name) {
        this.name = name;
    }

    public Component getCategoryKey() {
        return name;
    }

    public ConfigCategory addEntry(ConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public List<ConfigListEntry<?>> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
