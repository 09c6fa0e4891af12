package com.altevan.alb.registry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * Las 6 rarezas de las bolsas. Cada una tiene id, color de cinta, partícula,
 * tier y el id del sonido de apertura por defecto.
 */
public enum BagRarity implements TranslatableEnum {

    /**
     * Tier values equal the ordinals 0 to 5. Keep the constants in ascending order, because
     * oneTierDown depends on it.
     */
    COMMON("common",       ChatFormatting.WHITE,        ParticleTypes.END_ROD,            0,
        "minecraft:item.bundle.remove_one"),
    UNCOMMON("uncommon",   ChatFormatting.GREEN,        ParticleTypes.HAPPY_VILLAGER,     1,
        "minecraft:item.bundle.remove_one"),
    RARE("rare",           ChatFormatting.BLUE,         ParticleTypes.ENCHANT,            2,
        "minecraft:item.bundle.insert"),
    EPIC("epic",           ChatFormatting.LIGHT_PURPLE, ParticleTypes.WITCH,              3,
        "minecraft:item.bundle.insert"),
    LEGENDARY("legendary", ChatFormatting.GOLD,         ParticleTypes.TOTEM_OF_UNDYING,   4,
        "minecraft:item.bundle.drop_contents"),
    MYTHIC("mythic",       ChatFormatting.DARK_RED,     ParticleTypes.TOTEM_OF_UNDYING,   5,
        "minecraft:item.bundle.drop_contents");

    /** Sonido usado cuando el id por defecto no resuelve en el registro. */
    public static final SoundEvent FALLBACK_OPEN_SOUND = SoundEvents.BUNDLE_DROP_CONTENTS;

    private final String id;
    private final ChatFormatting ribbonColor;
    private final ParticleOptions particle;
    private final int tier;
    private final String defaultOpenSoundId;

    BagRarity(String id, ChatFormatting ribbonColor, ParticleOptions particle, int tier,
              String defaultOpenSoundId) {
        this.id = id;
        this.ribbonColor = ribbonColor;
        this.particle = particle;
        this.tier = tier;
        this.defaultOpenSoundId = defaultOpenSoundId;
    }

    public String id() {
        return id;
    }

    public ChatFormatting ribbonColor() {
        return ribbonColor;
    }

    public ParticleOptions particle() {
        return particle;
    }

    public int tier() {
        return tier;
    }

    /** Id del SoundEvent de apertura por defecto. */
    public String defaultOpenSoundId() {
        return defaultOpenSoundId;
    }

    /** Resuelve el id en el registro de sonidos; si no existe, usa {@link #FALLBACK_OPEN_SOUND}. */
    public SoundEvent defaultOpenSound() {
        // A malformed id makes ResourceLocation.parse throw. Only a well-formed id with no
        // registered sound reaches the fallback.
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(defaultOpenSoundId));
        return sound != null ? sound : FALLBACK_OPEN_SOUND;
    }

    /** Color del brillo; blanco si el formato no tiene color. */
    public int glowColor() {
        Integer rgb = ribbonColor.getColor();
        // Every ribbon color used here has an RGB value. White applies only to non-color formats
        // such as BOLD.
        return rgb != null ? rgb : 0xFFFFFF;
    }

    @Override
    public Component getTranslatedName() {
        return Component.translatable("alb.rarity." + id);
    }

    /**
     * ¿Acepta esta rareza un objeto vanilla con la rareza dada?
     */
    public boolean acceptsFallbackRarity(Rarity vanillaRarity) {
        // Each bag accepts its matching vanilla rarity and the one below it, so neighbouring bags
        // overlap. LEGENDARY and MYTHIC share EPIC. A new constant will not compile until it gets
        // a case here.
        return switch (this) {
            case COMMON -> vanillaRarity == Rarity.COMMON;
            case UNCOMMON -> vanillaRarity == Rarity.COMMON
                    || vanillaRarity == Rarity.UNCOMMON;
            case RARE -> vanillaRarity == Rarity.UNCOMMON
                    || vanillaRarity == Rarity.RARE;
            case EPIC -> vanillaRarity == Rarity.RARE
                    || vanillaRarity == Rarity.EPIC;
            case LEGENDARY, MYTHIC -> vanillaRarity == Rarity.EPIC;
        };
    }

    /**
     * Rareza un tier por debajo, limitada a la más baja.
     */
    public BagRarity oneTierDown() {
        // Steps down by declaration order, not by the tier field: MYTHIC gives LEGENDARY and
        // COMMON stays COMMON.
        return values()[Math.max(0, ordinal() - 1)];
    }

    /** Lookup a partir del id corto, sin distinguir mayúsculas; {@code null} si no existe. */
    public static BagRarity byId(String id) {
        // A null id matches nothing and returns null, the same as an unknown one.
        for (BagRarity r : values()) if (r.id.equalsIgnoreCase(id)) return r;
        return null;
    }
}
