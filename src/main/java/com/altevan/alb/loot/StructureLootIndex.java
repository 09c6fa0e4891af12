package com.altevan.alb.loot;

import com.altevan.alb.ALBMod;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Index de ítems obtenibles en las estructuras vanilla, para {@link com.altevan.alb.registry.LootPoolMode#STRUCTURE}.
 *
 * <p>Sincrónico: tira varias veces cada loot table de cofre vanilla y junta los ítems que salen. El
 * filtro previo (curado, blacklist, configurado por mod) sigue igual; este index solo agrega
 * un gate adicional para el modo STRUCTURE.</p>
 */
public final class StructureLootIndex {

    /** Cantidad de tiradas por cada tabla. */
    private static final int SAMPLE_ROLLS = 40;

    /**
     * build replaces the set as a whole, and readers access it without the lock, hence volatile.
     */
    private static volatile Set<ResourceLocation> obtainableItems = Set.of();
    private static volatile boolean built = false;

    private StructureLootIndex() {}

    /** Construye el index muestreando las loot tables de cofre vanilla. */
    public static synchronized void build(MinecraftServer server) {
        Set<ResourceLocation> found = new HashSet<>();
        ReloadableServerRegistries.Holder holder = server.reloadableRegistries();
        // Only ORIGIN, at the world origin of the overworld, is supplied. Tables that throw with
        // these parameters are skipped below.
        ServerLevel level = server.overworld();

        List<ResourceKey<LootTable>> chestTables = vanillaChestLootTableKeys();
        int scanned = 0;
        for (ResourceKey<LootTable> key : chestTables) {
            try {
                LootTable table = holder.getLootTable(key);
                // Tables absent from the reloadable registries come back as EMPTY and are not
                // counted as scanned.
                if (table == LootTable.EMPTY) continue;
                LootParams params = new LootParams.Builder(level)
                        .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                        .create(LootContextParamSets.CHEST);
                // Sampling is random, so items with low drop chances can be missed in 40 rolls.
                for (int i = 0; i < SAMPLE_ROLLS; i++) {
                    for (ItemStack stack : table.getRandomItems(params)) {
                        found.add(BuiltInRegistries.ITEM.getKey(stack.getItem()));
                    }
                }
                scanned++;
            } catch (Exception e) {
                ALBMod.LOGGER.debug("[ALB] Skipped loot table {} during structure-loot scan: {}",
                        key.location(), e.toString());
            }
        }
        // obtainableItems is assigned before built, so a reader that sees built as true also sees
        // the new set.
        obtainableItems = found;
        built = true;
        ALBMod.LOGGER.info("[ALB] Structure loot scan: {} vanilla chest loot tables sampled, {} unique items found.",
                scanned, found.size());
    }

    /**
     * Devuelve los ResourceKey con prefijo {@code chests/} de {@link BuiltInLootTables}, leídos por
     * reflexión sobre sus campos estáticos públicos.
     */
    @SuppressWarnings("unchecked")
    private static List<ResourceKey<LootTable>> vanillaChestLootTableKeys() {
        List<ResourceKey<LootTable>> keys = new ArrayList<>();
        for (Field field : BuiltInLootTables.class.getFields()) {
            // getFields returns only public fields; this keeps the static ResourceKey ones, and
            // the path check below keeps only chests/ keys.
            if (!Modifier.isStatic(field.getModifiers())) continue;
            if (!ResourceKey.class.isAssignableFrom(field.getType())) continue;
            try {
                Object value = field.get(null);
                if (value instanceof ResourceKey<?> key
                        && key.location().getPath().startsWith("chests/")) {
                    keys.add((ResourceKey<LootTable>) key);
                }
            } catch (IllegalAccessException ignored) {
                // campo inaccesible: se ignora.
            }
        }
        return keys;
    }

    public static boolean isBuilt() {
        return built;
    }

    /** Devuelve true si el ítem salió en alguna tirada de las loot tables de cofre vanilla sondeadas. */
    public static boolean isObtainableFromStructures(ResourceLocation itemId) {
        // Before build runs, the set is empty and every lookup is false, so LootManager checks
        // isBuilt first.
        return obtainableItems.contains(itemId);
    }
}
