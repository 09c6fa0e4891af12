package com.altevan.alb.registry;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * Modo del pool de botín de las bolsas.
 */
public enum LootPoolMode implements TranslatableEnum {

    CHAOS,
    STRUCTURE,
    CONTROLLED;

    @Override
    public Component getTranslatedName() {
        // The key comes from the constant name, e.g. CHAOS gives alb.lootmode.chaos.
        return Component.translatable("alb.lootmode." + name().toLowerCase());
    }
}
