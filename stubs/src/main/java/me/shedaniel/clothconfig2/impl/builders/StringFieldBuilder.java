// Stand-in for Cloth Config's StringFieldBuilder: a text entry.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.network.chat.Component;

public class StringFieldBuilder extends FieldBuilder<String, StringFieldBuilder> {
    public StringFieldBuilder(Component fieldName, String value) {
        super(fieldName, value);
    }
}
