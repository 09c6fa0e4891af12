package com.altevan.alb.registry;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

/** Estilo visual de la animación de apertura de la bolsa. */
public enum BagOpenAnimation implements TranslatableEnum {
    TOTEM,
    POPUP,
    REWARD_CARD,
    CASE_ROLL,
    SPIN_REVEAL,
    GROUND_RING,
    PARTICLES_ONLY;

    @Override
    public Component getTranslatedName() {
        // The key comes from the constant name, e.g. REWARD_CARD gives alb.openanim.reward_card,
        // so renaming a constant changes its key.
        return Component.translatable("alb.openanim." + name().toLowerCase(Locale.ROOT));
    }
}
