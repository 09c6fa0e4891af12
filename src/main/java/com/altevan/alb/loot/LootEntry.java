package com.altevan.alb.loot;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Una entrada de la tabla de un bag: un ítem y, opcionalmente, un encantamiento.
 *
 * <p>Una entrada {@code minecraft:enchanted_book} es un libro con encantamiento al azar, y una entrada
 * {@code minecraft:enchanted_book#minecraft:mending} fija el encantamiento. En el JSON de configuración se
 * escribe igual, con el separador {@link #SEPARATOR}.
 */
public record LootEntry(ResourceLocation item, @Nullable ResourceLocation enchantment) {

    /** Separa el ítem del encantamiento en la cadena de la tabla: {@code id_item#id_encantamiento}. */
    public static final char SEPARATOR = '#';

    /**
     * Parsea la cadena de la tabla. Devuelve {@code null} si el ítem no es un id válido; un id de
     * encantamiento roto cae a {@code null} (el ítem se conserva, el encantamiento se rola al azar).
     */
    @Nullable
    public static LootEntry parse(String key) {
        // Only the first separator splits the key. Everything after it, including any further
        // separators, goes to the enchantment id.
        int separator = key.indexOf(SEPARATOR);
        String itemPart = separator < 0 ? key : key.substring(0, separator);
        ResourceLocation item = ResourceLocation.tryParse(itemPart);
        if (item == null) {
            return null;
        }
        if (separator < 0) {
            return new LootEntry(item, null);
        }
        // A malformed enchantment id keeps the entry with a null enchantment, so key() then drops
        // the suffix and no longer matches the input string.
        return new LootEntry(item, ResourceLocation.tryParse(key.substring(separator + 1)));
    }

    /** Entrada sin encantamiento. */
    public static LootEntry of(ResourceLocation item) {
        return new LootEntry(item, null);
    }

    /** Cadena tal cual se guarda en el JSON. */
    public String key() {
        // This is the inverse of parse for well-formed entries. For example,
        // minecraft:enchanted_book with minecraft:mending gives
        // minecraft:enchanted_book#minecraft:mending.
        return enchantment == null ? item.toString() : item + String.valueOf(SEPARATOR) + enchantment;
    }

    /** {@code true} si la entrada fija un encantamiento. */
    public boolean hasEnchantment() {
        return enchantment != null;
    }

    @Nullable
    public ResourceLocation enchantment() {
        return enchantment;
    }
}
