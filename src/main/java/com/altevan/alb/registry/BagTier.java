package com.altevan.alb.registry;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * Tier de bolsa: un par de rarezas, {@code low} y {@code high}.
 */
public enum BagTier implements TranslatableEnum {

    TIER_1(BagRarity.COMMON,    BagRarity.UNCOMMON),
    TIER_2(BagRarity.RARE,      BagRarity.EPIC),
    TIER_3(BagRarity.LEGENDARY, BagRarity.MYTHIC);

    private final BagRarity low;
    private final BagRarity high;

    BagTier(BagRarity low, BagRarity high) {
        this.low = low;
        this.high = high;
    }

    public BagRarity low() {
        return low;
    }

    public BagRarity high() {
        return high;
    }

    /** Lanza una moneda para elegir entre {@link #low()} y {@link #high()}. */
    public BagRarity roll(RandomSource random) {
        // Each side has a 50% chance, and true picks low: TIER_2 yields RARE or EPIC. The caller
        // supplies the random source.
        return random.nextBoolean() ? low : high;
    }

    @Override
    public Component getTranslatedName() {
        // The key comes from the constant name, e.g. alb.tier.tier_1.
        return Component.translatable("alb.tier." + name().toLowerCase());
    }
}
