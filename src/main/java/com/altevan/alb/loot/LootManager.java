package com.altevan.alb.loot;

import com.altevan.alb.ALBMod;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.config.ItemEntry;
import com.altevan.alb.registry.BagRarity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.Tags;

/**
 * Index de ítems del juego + motor de roleo.
 *
 * <p>{@link #buildIndex} agrupa los ítems por mod y arma las listas de la config; los candidatos se filtran
 * por rareza del bag, listas y modo de pool; el roleo pondera primero el mod y después el ítem dentro del mod.
 *
 * <p>Las llamadas que tocan el index y la caché de candidatos se sincronizan sobre esta clase.
 */
public final class LootManager {

    /** Opciones de tamaño de pila cuando la tabla no fija cantidad. */
    private static final int[] BLOCK_STACK_OPTIONS = {8, 16, 32};
    /**
     * Each option array is sampled uniformly with nextInt(length), and the chosen count is later
     * clamped to the item's max stack size.
     */
    private static final int[] FOOD_STACK_OPTIONS = {2, 4, 6, 8};
    private static final int[] INGOT_STACK_OPTIONS = {6, 8, 12, 16};

    /**
     * Cantidad de encantamientos al azar por libro encantado: uno por defecto, dos en legendario y mítico.
     */
    private static final int COMMON_ENCHANT_COUNT = 1;
    private static final int TOP_TIER_ENCHANT_COUNT = 2;

    /**
     * Encantamientos que NO van al loot: las maldiciones de Atadura y de Desaparición.
     */
    private static final Set<ResourceKey<Enchantment>> EXCLUDED_ENCHANTMENTS = Set.of(
            Enchantments.BINDING_CURSE,
            Enchantments.VANISHING_CURSE);

    /** Intentos máximos por roll antes de rendirse. */
    private static final int MAX_ROLL_ATTEMPTS = 40;

    /** Marca el index stale; volatile porque los rolls la leen sin lock. */
    private static volatile boolean dirty = true;
    /**
     * buildIndex replaces these fields with new maps instead of mutating them, so a reader holding
     * an old map keeps an unchanged snapshot.
     */
    private static Map<String, List<ResourceLocation>> itemsByMod = new HashMap<>();
    private static Set<ResourceLocation> blacklist = new HashSet<>();
    private static Set<ResourceLocation> whitelist = new HashSet<>();
    private static Map<BagRarity, Set<ResourceLocation>> rarityBlacklist = new HashMap<>();
    private static Map<BagRarity, Set<ResourceLocation>> rarityWhitelist = new HashMap<>();
    private static Map<ResourceLocation, Rarity> vanillaRarityCache = new HashMap<>();
    /** Ítems listados en alguna tabla de bag, con las rarezas que los listan. Un ítem ausente acá es candidato libre. */
    private static Map<ResourceLocation, Set<BagRarity>> curatedOwners = new HashMap<>();

    /**
     * Candidatos por mod y rareza, compartidos entre los chances y los roll reales. Se vacía junto a
     * {@link #dirty}.
     */
    private static final Map<BagRarity, Map<String, List<String>>> CANDIDATE_CACHE =
            new EnumMap<>(BagRarity.class);

    private LootManager() {}

    /** Marca el index stale; se reconstruye en el próximo roll o cálculo de chances. */
    public static synchronized void markDirty() {
        // The cache is cleared here and again at the end of buildIndex, so no rarity keeps
        // candidates computed from an index older than the latest rebuild.
        dirty = true;
        CANDIDATE_CACHE.clear();
    }

    /**
     * Reconstruye todo el estado del manager desde el registry y las configs. Se invoca automáticamente
     * tras una invalidación ({@link #markDirty}). El parámetro no se usa; el index se lee directo del
     * {@link BuiltInRegistries} vivo.
     */
    public static synchronized void buildIndex(RegistryAccess registryAccess) {
        // 1. Index de ítems por mod (agrupados por namespace) + rareza vanilla por ítem cacheada.
        Map<String, List<ResourceLocation>> byMod = new HashMap<>();
        Map<ResourceLocation, Rarity> rarityCache = new HashMap<>();
        // A "mod" here is just an id namespace, so minecraft counts as one mod like any other.
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            byMod.computeIfAbsent(id.getNamespace(), ns -> new ArrayList<>()).add(id);
            Item item = BuiltInRegistries.ITEM.get(id);
            // Rarity is read from a fresh default stack, so components on the stacks actually
            // rolled never affect the CHAOS filter.
            rarityCache.put(id, new ItemStack(item).getRarity());
        }
        itemsByMod = byMod;
        vanillaRarityCache = rarityCache;

        // 2. Blacklist global de la config + los propios bags si el setting está activo.
        Set<ResourceLocation> newBlacklist = new HashSet<>();
        for (String raw : ALBModConfig.ITEM_BLACKLIST.get()) {
            ResourceLocation parsed = ResourceLocation.tryParse(raw);
            // Unparseable entries are dropped without any log, here and in the other lists below.
            if (parsed != null) newBlacklist.add(parsed);
        }
        // Ids are derived as alb:<rarity id>_bag. Only ids of exactly that form are added.
        if (ALBModConfig.BLACKLIST_BAGS_THEMSELVES.get()) {
            for (BagRarity rarity : BagRarity.values()) {
                newBlacklist.add(ResourceLocation.fromNamespaceAndPath("alb", rarity.id() + "_bag"));
            }
        }
        blacklist = newBlacklist;

        // Whitelist global: salta los filtros de creativo, spawn eggs y modo de pool.
        Set<ResourceLocation> newWhitelist = new HashSet<>();
        for (String raw : ALBModConfig.ITEM_WHITELIST.get()) {
            ResourceLocation parsed = ResourceLocation.tryParse(raw);
            if (parsed != null) newWhitelist.add(parsed);
        }
        whitelist = newWhitelist;

        // Black/whitelists por rareza, albergadas como sets individuales.
        Map<BagRarity, Set<ResourceLocation>> newRarityBlacklist = new HashMap<>();
        Map<BagRarity, Set<ResourceLocation>> newRarityWhitelist = new HashMap<>();
        for (BagRarity rarity : BagRarity.values()) {
            Set<ResourceLocation> rb = new HashSet<>();
            for (String raw : ALBModConfig.rarityBlacklist(rarity)) {
                ResourceLocation parsed = ResourceLocation.tryParse(raw);
                if (parsed != null) rb.add(parsed);
            }
            newRarityBlacklist.put(rarity, rb);

            Set<ResourceLocation> rw = new HashSet<>();
            for (String raw : ALBModConfig.rarityWhitelist(rarity)) {
                ResourceLocation parsed = ResourceLocation.tryParse(raw);
                if (parsed != null) rw.add(parsed);
            }
            newRarityWhitelist.put(rarity, rw);
        }
        rarityBlacklist = newRarityBlacklist;
        rarityWhitelist = newRarityWhitelist;
        // Ítems listados en las tablas de bag y las rarezas que los listan.
        Map<ResourceLocation, Set<BagRarity>> owners = new HashMap<>();
        for (BagRarity rarity : BagRarity.values()) {
            // Only the item part counts, so an enchanted book listed with a fixed enchantment also
            // marks the plain item as curated.
            for (String raw : ALBConfigManager.bagTable(rarity).keySet()) {
                LootEntry entry = LootEntry.parse(raw);
                if (entry == null) continue;
                // Only the key set of this map is consulted in this class, plus its size for the
                // log line.
                owners.computeIfAbsent(entry.item(), key -> EnumSet.noneOf(BagRarity.class)).add(rarity);
            }
        }
        curatedOwners = owners;
        // The cache is cleared only after every list has been swapped in, so candidates are
        // recomputed against this index and config.
        CANDIDATE_CACHE.clear();

        // dirty is cleared last. Because it is volatile, a thread that reads false without the
        // lock also sees the fields assigned above.
        dirty = false;
        int total = itemsByMod.values().stream().mapToInt(List::size).sum();
        ALBMod.LOGGER.info("[ALB] Loot index built: {} mods detected, {} items indexed, {} curated entries.",
                itemsByMod.size(), total, curatedOwners.size());
    }

    /**
     * Rolea un ítem para un bag de la rareza dada.
     *
     * <p>Si {@code player} no es null, el setting está activo y un candidato triggerearía un advancement
     * nuevo, intenta otra vez hasta {@code MAX_ROLL_ATTEMPTS}. Al salir del loop devuelve el último candidato
     * (o {@code minecraft:stick} si no hubo ninguno).
     */
    public static ItemStack rollItem(BagRarity rarity, RandomSource random, ServerPlayer player) {
        // This check runs without the lock, so two threads may both rebuild; buildIndex is
        // synchronized, so they run one after the other. An empty index triggers a rebuild on
        // every call.
        if (dirty || itemsByMod.isEmpty()) {
            buildIndex(null);
        }
        // With a null player every candidate is accepted on the first valid attempt.
        boolean checkAdvancements = player != null && ALBModConfig.PREVENT_ADVANCEMENT_LOOT.get();
        // With no player there is no registry access, so buildStack leaves enchanted books without
        // enchantments.
        RegistryAccess registryAccess = player != null ? player.level().registryAccess() : null;
        Map<String, List<String>> byMod = candidatesByMod(rarity);
        if (byMod.isEmpty()) {
            // Ningún candidato para esta rareza: se avisa y se entrega un palo.
            ALBMod.LOGGER.warn("[ALB] Nothing can drop from a [{}] bag right now - loot pool mode is {},"
                            + " and no item is curated in bags/{}.json or on a whitelist. Run /alb chances {} to check.",
                    rarity.id(), ALBModConfig.LOOT_POOL_MODE.get(), rarity.id(), rarity.id());
            return new ItemStack(Items.STICK);
        }
        ItemStack lastCandidate = null;
        // Invalid or unregistered keys also use up an attempt, so at most 40 picks are made in
        // total.
        for (int attempt = 0; attempt < MAX_ROLL_ATTEMPTS; attempt++) {
            String mod = pickMod(byMod, random);
            String key = mod == null ? null : pickItem(byMod.get(mod), rarity, random);
            LootEntry entry = key == null ? null : LootEntry.parse(key);
            if (entry == null || !BuiltInRegistries.ITEM.containsKey(entry.item())) {
                continue; // candidato inválido o ítem ya no registrado.
            }
            ItemStack candidate = buildStack(entry, ALBConfigManager.bagEntry(rarity, key),
                    random, rarity, registryAccess);
            // Kept so that, when every attempt would grant a new advancement, the last candidate
            // is still returned instead of a stick.
            lastCandidate = candidate;
            if (!checkAdvancements || !AdvancementSafety.wouldTriggerNewAdvancement(player, candidate)) {
                return candidate;
            }
        }
        // A stick is returned only when every attempt hit an invalid key or an unregistered item.
        return lastCandidate != null ? lastCandidate : new ItemStack(Items.STICK);
    }

    /**
     * Chances de *ítem* para un bag de la rareza dada, como porcentaje (0-100), mayor chance primero.
     * Refleja la matemática de {@link #rollItem}: chance(item) = P(mod) × P(ítem | mod),
     * con P(ítem | mod) sobre los pesos por ítem del JSON de ese bag.
     */
    public static List<Map.Entry<String, Double>> computeChances(BagRarity rarity) {
        if (dirty || itemsByMod.isEmpty()) {
            buildIndex(null);
        }

        Map<String, Integer> modWeights = ALBConfigManager.modWeights();
        int defaultModWeight = Math.max(ALBModConfig.DEFAULT_MOD_WEIGHT.get(), 0);

        // Mismo filtrado que el roll real, vía la caché compartida.
        Map<String, List<String>> perModCandidates = candidatesByMod(rarity);

        // Suma los pesos de los mods que efectivamente aportan algún candidato.
        int modWeightTotal = 0;
        Map<String, Integer> effectiveModWeight = new HashMap<>();
        // Only mods with at least one candidate enter the total, the same set pickMod weights
        // over.
        for (String mod : perModCandidates.keySet()) {
            int w = Math.max(modWeights.getOrDefault(mod, defaultModWeight), 0);
            effectiveModWeight.put(mod, w);
            modWeightTotal += w;
        }

        Map<String, Double> chances = new HashMap<>();
        if (!perModCandidates.isEmpty()) {
            int defaultItemWeight = Math.max(ALBModConfig.DEFAULT_ITEM_WEIGHT.get(), 0);
            for (Map.Entry<String, List<String>> entry : perModCandidates.entrySet()) {
                String mod = entry.getKey();
                List<String> candidates = entry.getValue();

                // Pesos degenerados -> uniforme, como en pickMod/pickItem.
                double modChance = modWeightTotal > 0
                        ? (double) effectiveModWeight.get(mod) / modWeightTotal : 1.0 / perModCandidates.size();

                int itemWeightTotal = 0;
                int[] weights = new int[candidates.size()];
                for (int i = 0; i < candidates.size(); i++) {
                    int w = Math.max(ALBConfigManager.weightOf(rarity, candidates.get(i), defaultItemWeight), 0);
                    weights[i] = w;
                    itemWeightTotal += w;
                }
                for (int i = 0; i < candidates.size(); i++) {
                    double itemChance = itemWeightTotal > 0
                            ? (double) weights[i] / itemWeightTotal : 1.0 / candidates.size();
                    // Every key belongs to exactly one mod's list, so merge never actually sums.
                    // For example, mod chance 0.5 times item chance 0.25 gives 12.5.
                    chances.merge(candidates.get(i), modChance * itemChance * 100.0, Double::sum);
                }
            }
        }

        List<Map.Entry<String, Double>> sorted = new ArrayList<>(chances.entrySet());
        sorted.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        return sorted;
    }

    private static ItemStack buildStack(LootEntry entry, ItemEntry settings,
                                        RandomSource random, BagRarity rarity,
                                        RegistryAccess registryAccess) {
        Item item = BuiltInRegistries.ITEM.get(entry.item());
        ItemStack stack = new ItemStack(item);

        // Los libros encantados reciben sus encantamientos si hay acceso a los registries.
        if (stack.is(Items.ENCHANTED_BOOK) && registryAccess != null) {
            applyEnchantment(stack, entry.enchantment(), rarity, random, registryAccess);
        }

        int count;
        if (settings != null && settings.hasExplicitCount()) {
            // Los min/max del json mandan.
            count = settings.minCount() + random.nextInt(settings.maxCount() - settings.minCount() + 1);
        } else {
            boolean topTier = rarity == BagRarity.LEGENDARY || rarity == BagRarity.MYTHIC;
            count = 1;
            // Ingot sizes apply only to legendary bags. Ingots from other rarities fall through to
            // the block and food checks.
            if (rarity == BagRarity.LEGENDARY && stack.is(Tags.Items.INGOTS)) {
                count = INGOT_STACK_OPTIONS[random.nextInt(INGOT_STACK_OPTIONS.length)];
            } else if (item instanceof BlockItem) {
                // Legendary and mythic bags give block items one at a time.
                count = topTier ? 1 : BLOCK_STACK_OPTIONS[random.nextInt(BLOCK_STACK_OPTIONS.length)];
            } else if (stack.has(DataComponents.FOOD)) {
                count = FOOD_STACK_OPTIONS[random.nextInt(FOOD_STACK_OPTIONS.length)];
            }
        }
        // The count is clamped to 1..max stack size, so 64 of an unstackable item gives 1, and a
        // zero or negative count also gives 1.
        stack.setCount(Math.max(1, Math.min(count, stack.getMaxStackSize())));
        return stack;
    }

    /**
     * Aplica los encantamientos de un libro encantado recién rolleado.
     *
     * <p>Si la entrada de la tabla trae un encantamiento registrado
     * ({@code minecraft:enchanted_book#minecraft:sharpness}), se aplica solo ese. Si no trae ninguno, o el id
     * no existe en el registro (se loguea), se eligen encantamientos al azar del pool; la cantidad depende
     * de la rareza del bag.
     */
    private static void applyEnchantment(ItemStack stack, ResourceLocation chosen, BagRarity rarity,
                                         RandomSource random, RegistryAccess registryAccess) {
        // Throws if the access has no enchantment registry. Callers skip enchanting by passing
        // null access instead.
        Registry<Enchantment> registry = registryAccess.registryOrThrow(Registries.ENCHANTMENT);
        if (chosen != null) {
            Optional<Holder.Reference<Enchantment>> named =
                    registry.getHolder(ResourceKey.create(Registries.ENCHANTMENT, chosen));
            if (named.isPresent()) {
                applyLevels(stack, List.of(named.get()), rarity, random);
                return;
            }
            // Id desconocido: el libro se conserva con encantamientos al azar.
            ALBMod.LOGGER.warn("[ALB] Unknown enchantment '{}' in a bag table - rolling a random one instead.", chosen);
        }
        // The pool is rebuilt on every call from the given registry, with only the two curses
        // removed.
        List<Holder.Reference<Enchantment>> pool = registry.holders()
                .filter(h -> !EXCLUDED_ENCHANTMENTS.contains(h.key()))
                .toList();
        if (pool.isEmpty()) {
            return;
        }
        int enchantCount = rarity == BagRarity.LEGENDARY || rarity == BagRarity.MYTHIC
                ? TOP_TIER_ENCHANT_COUNT : COMMON_ENCHANT_COUNT;
        Set<Holder.Reference<Enchantment>> picked = new HashSet<>();
        // The size check bounds the loop, so the inner retry always finds an unused entry. With a
        // pool of one, a top-tier book gets a single enchantment.
        for (int i = 0; i < enchantCount && picked.size() < pool.size(); i++) {
            Holder.Reference<Enchantment> holder;
            do {
                holder = pool.get(random.nextInt(pool.size()));
            } while (!picked.add(holder));
        }
        applyLevels(stack, List.copyOf(picked), rarity, random);
    }

    /** Nivel por encantamiento según la rareza: legendario+ lo llena, raro/épico al azar, el resto nivel uno. */
    private static void applyLevels(ItemStack stack, List<Holder.Reference<Enchantment>> enchantments,
                                    BagRarity rarity, RandomSource random) {
        EnchantmentHelper.updateEnchantments(stack, mutable -> {
            for (Holder.Reference<Enchantment> holder : enchantments) {
                // For example, max level 5 gives 1 in common and uncommon, 1 to 5 in rare and
                // epic, and 5 in legendary and mythic. A fixed enchantment from the table follows
                // the same rule.
                int maxLevel = holder.value().getMaxLevel();
                int level = switch (rarity) {
                    case COMMON, UNCOMMON -> 1;
                    case RARE, EPIC -> 1 + random.nextInt(maxLevel);
                    case LEGENDARY, MYTHIC -> maxLevel;
                };
                mutable.set(holder, level);
            }
        });
    }

    /**
     * Candidatos por mod para una rareza, cacheados hasta el próximo {@link #markDirty()}. Lo usan
     * tanto {@link #rollItem} como {@link #computeChances}: una sola definición de "qué puede caer".
     */
    private static synchronized Map<String, List<String>> candidatesByMod(BagRarity rarity) {
        // Each rarity's map is built once and shared with every caller until the next
        // invalidation, so callers must not modify it.
        return CANDIDATE_CACHE.computeIfAbsent(rarity, key -> {
            Map<String, List<String>> result = new HashMap<>();
            for (String mod : itemsByMod.keySet()) {
                List<String> candidates = candidatesFor(mod, key);
                // Mods with no candidates are left out, so they never take part in mod weighting
                // or in the chance totals.
                if (!candidates.isEmpty()) {
                    result.put(mod, candidates);
                }
            }
            return result;
        });
    }

    /**
     * Elige un mod ponderado. Sin pesos configurados (todos = {@code DEFAULT_MOD_WEIGHT}) la distribución
     * es uniforme.
     */
    private static String pickMod(Map<String, List<String>> byMod, RandomSource random) {
        if (byMod.isEmpty()) {
            return null;
        }
        Map<String, Integer> weights = ALBConfigManager.modWeights();
        int defaultWeight = Math.max(ALBModConfig.DEFAULT_MOD_WEIGHT.get(), 0);

        // For example, weights 2, 0 and 3 give cumulative 2, 2, 5. A roll of 0 to 1 picks the
        // first mod, 2 to 4 picks the third, and the zero-weight mod is never chosen.
        List<String> mods = new ArrayList<>(byMod.keySet());
        int[] cumulative = new int[mods.size()];
        int total = 0;
        for (int i = 0; i < mods.size(); i++) {
            int w = Math.max(weights.getOrDefault(mods.get(i), defaultWeight), 0);
            total += w;
            cumulative[i] = total;
        }
        // Negative weights are already clamped to 0, so this fallback runs only when every weight
        // is 0.
        if (total <= 0) {
            return mods.get(random.nextInt(mods.size())); // pesos degenerados -> uniforme.
        }
        int roll = random.nextInt(total);
        for (int i = 0; i < mods.size(); i++) {
            if (roll < cumulative[i]) {
                return mods.get(i);
            }
        }
        return mods.get(mods.size() - 1);
    }

    /**
     * Candidatos de un mod que pueden caer en un bag de la rareza dada. Devuelve las CLAVES de tabla
     * ({@code id_item} o {@code id_item#id_encantamiento}).
     *
     * <p>Cascada:
     * <ol>
     *   <li>Las entradas de la tabla del bag entran si el ítem existe, no está en ninguna blacklist y está en
     *       una whitelist o no es creativo ni spawn egg.</li>
     *   <li>Para el resto de ítems del mod, las blacklists (global y por rareza) siempre ganan.</li>
     *   <li>Las whitelists (global y por rareza) incluyen el ítem sin más filtros.</li>
     *   <li>Se descartan ítems creativos, spawn eggs e ítems listados en alguna tabla de bag.</li>
     *   <li>Filtro de modo: STRUCTURE -> ítems vistos en el scan de loot tables de cofre vanilla (o todos si
     *       el scan no corrió); CHAOS -> según la rareza vanilla del ítem; otro modo -> nada.</li>
     * </ol>
     */
    private static List<String> candidatesFor(String mod, BagRarity rarity) {
        // Table keys come first, and the insertion-ordered set drops an id that both loops would
        // add, such as a whitelisted curated item.
        Set<String> candidates = new LinkedHashSet<>();
        Set<ResourceLocation> rarityBl = rarityBlacklist.getOrDefault(rarity, Set.of());
        Set<ResourceLocation> rarityWl = rarityWhitelist.getOrDefault(rarity, Set.of());

        // Entradas de la tabla JSON de esta rareza que pertenecen al mod.
        for (String key : ALBConfigManager.bagTable(rarity).keySet()) {
            LootEntry entry = LootEntry.parse(key);
            // Keys are matched by item namespace, so each key lands only in its own mod's list.
            if (entry == null || !entry.item().getNamespace().equals(mod)) continue;
            ResourceLocation id = entry.item();
            if (!BuiltInRegistries.ITEM.containsKey(id)) continue; // ítem no registrado.
            // Blacklists override the table too. Table entries are never subject to the loot pool
            // mode.
            if (blacklist.contains(id) || rarityBl.contains(id)) continue;
            if (whitelist.contains(id) || rarityWl.contains(id)
                    || (!isLikelyCreativeOnly(id) && !(BuiltInRegistries.ITEM.get(id) instanceof SpawnEggItem))) {
                candidates.add(key);
            }
        }

        for (ResourceLocation id : itemsByMod.getOrDefault(mod, List.of())) {
            if (blacklist.contains(id)) continue;
            if (rarityBl.contains(id)) continue;
            // Whitelisted items skip the creative, spawn egg, curated and mode checks.
            if (whitelist.contains(id) || rarityWl.contains(id)) {
                candidates.add(id.toString());
                continue;
            }
            if (isLikelyCreativeOnly(id)) continue;
            if (BuiltInRegistries.ITEM.get(id) instanceof SpawnEggItem) continue;

            // An item listed in any rarity's table never enters the free pool, even for rarities
            // whose table does not list it.
            if (curatedOwners.containsKey(id)) continue; // el ítem está listado en alguna tabla de bag

            switch (ALBModConfig.LOOT_POOL_MODE.get()) {
                case STRUCTURE -> {
                    // Si el scan ya corrió, solo ítems vistos en loot tables de cofre vanilla.
                    if (!StructureLootIndex.isBuilt() || StructureLootIndex.isObtainableFromStructures(id)) {
                        candidates.add(id.toString());
                    }
                }
                case CHAOS -> {
                    // Items missing from the cache are treated as COMMON.
                    Rarity vanillaRarity = vanillaRarityCache.getOrDefault(id, Rarity.COMMON);
                    if (rarity.acceptsFallbackRarity(vanillaRarity)) {
                        candidates.add(id.toString());
                    }
                }
                default -> {
                    // Otros modos: los ítems fuera de las tablas no caen.
                }
            }
        }
        return new ArrayList<>(candidates);
    }

    /**
     * This is a plain substring match, so any path containing "creative" is excluded, whatever the
     * item is.
     */
    private static boolean isLikelyCreativeOnly(ResourceLocation id) {
        // Heurística por nombre.
        return id.getPath().contains("creative");
    }

    /**
     * Weighted random pick sobre los candidatos del mod elegido, usando el peso configurado por
     * {@code (rareza, clave)} (default {@code DEFAULT_ITEM_WEIGHT}).
     */
    private static String pickItem(List<String> candidates, BagRarity rarity, RandomSource random) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        int defaultWeight = Math.max(ALBModConfig.DEFAULT_ITEM_WEIGHT.get(), 0);

        int[] cumulative = new int[candidates.size()];
        int total = 0;
        for (int i = 0; i < candidates.size(); i++) {
            // Weights are looked up per table key, including any #enchantment suffix.
            int w = Math.max(ALBConfigManager.weightOf(rarity, candidates.get(i), defaultWeight), 0);
            total += w;
            cumulative[i] = total;
        }
        if (total <= 0) {
            return candidates.get(random.nextInt(candidates.size()));
        }
        int roll = random.nextInt(total);
        for (int i = 0; i < candidates.size(); i++) {
            if (roll < cumulative[i]) {
                return candidates.get(i);
            }
        }
        return candidates.get(candidates.size() - 1);
    }
}
