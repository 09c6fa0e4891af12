// Stand-in for NeoForge's TranslatableEnum: an enum with a translated display name.
package net.neoforged.neoforge.common;

import net.minecraft.network.chat.Component;

public interface TranslatableEnum {
    Component getTranslatedName();
}
