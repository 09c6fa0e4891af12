/*
 * Declares all of the bag system's server and client settings as NeoForge ModConfigSpec value
 * handles, built once in a single static initializer when the class first loads. The server
 * builder walks nested push/pop sections and is then frozen into SERVER_SPEC. Those sections are
 * tiers per advancement type, default weights, global and per-rarity item lists, safety and
 * sounds. A second builder does the same for animation and performance and becomes CLIENT_SPEC.
 * Other code either reads the public handles directly or uses the rarity-keyed helpers, which look
 * up the per-rarity handles created by loops in that same initializer.
 */
package com.altevan.alb.config;

import com.altevan.alb.registry.BagOpenAnimation;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.BagTier;
import com.altevan.alb.registry.LootPoolMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Два конфига: server - тиры, веса, списки блокировок, безопасность и звуки,
 * client - анимация и производительность (только у этого игрока).
 */
public final class ALBModConfig {
    /**
     * Each handle below belongs to exactly one of these two specs, decided by which builder
     * defined it. Both specs are assigned only at the end of their part of the static block.
     */
    public static final ModConfigSpec SERVER_SPEC;
    public static final ModConfigSpec CLIENT_SPEC;

    /**
     * Each tier setting maps one advancement type to a BagTier. The defaults step up one tier per
     * type, from TIER_1 for Task to TIER_3 for Challenge.
     */
    public static final ModConfigSpec.EnumValue<BagTier> TASK_TIER;
    public static final ModConfigSpec.EnumValue<BagTier> GOAL_TIER;
    public static final ModConfigSpec.EnumValue<BagTier> CHALLENGE_TIER;
    /**
     * Both weights accept 0 to 10000 and default to 1, so every mod or item not listed elsewhere
     * counts equally until the value is changed.
     */
    public static final ModConfigSpec.IntValue DEFAULT_MOD_WEIGHT;
    public static final ModConfigSpec.IntValue DEFAULT_ITEM_WEIGHT;
    public static final ModConfigSpec.BooleanValue BLACKLIST_BAGS_THEMSELVES;
    /**
     * The list type is List<? extends String> because that is the shape defineListAllowEmpty
     * returns; its validator admits only String elements.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_BLACKLIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_WHITELIST;
    public static final ModConfigSpec.EnumValue<LootPoolMode> LOOT_POOL_MODE;

    /** Не выдавать из мешка предмет, который сразу даст игроку новое достижение. */
    public static final ModConfigSpec.BooleanValue PREVENT_ADVANCEMENT_LOOT;
    /** Открыть мешок может только получивший его игрок. */
    public static final ModConfigSpec.BooleanValue OWNER_BINDING_ENABLED;
    /** Шанс (%), что мешок выдаст предмет на тир качества ниже (Common не понижается). */
    public static final ModConfigSpec.IntValue DOWNGRADE_CHANCE_PERCENT;
    /** Общий откат (в тиках) на все мешки после открытия одного. 0 = выключено. */
    public static final ModConfigSpec.IntValue BAG_COOLDOWN_TICKS;

    /** Звук, когда сработал шанс понижения редкости. */
    public static final ModConfigSpec.ConfigValue<String> DOWNGRADE_SOUND;

    /**
     * Each of these three EnumMaps gets one entry per BagRarity constant from the loops in the
     * static block, so a lookup with any non-null rarity finds a handle. They are maps rather than
     * fields because the number of entries follows the enum.
     */
    private static final Map<BagRarity, ModConfigSpec.ConfigValue<String>> OPEN_SOUNDS =
        new EnumMap<>(BagRarity.class);
    private static final Map<BagRarity, ModConfigSpec.ConfigValue<List<? extends String>>> RARITY_BLACKLIST =
        new EnumMap<>(BagRarity.class);
    private static final Map<BagRarity, ModConfigSpec.ConfigValue<List<? extends String>>> RARITY_WHITELIST =
        new EnumMap<>(BagRarity.class);

    static {
        // Every push opens a nested path segment and needs a matching pop. If one is missing,
        // every later key lands under the wrong path and the layout of the generated file shifts.
        final ModConfigSpec.Builder server = new ModConfigSpec.Builder();

        server.translation("config.alb.section.tiers")
            .comment("За какой тип достижения какой ТИР мешка выдаётся. Внутри тира редкость выбирается случайно 50/50.")
            .push("advancementRarity");
        TASK_TIER = server.translation("config.alb.task")
            .comment("Тир мешка за обычные достижения (Task).")
            .defineEnum("task", BagTier.TIER_1);
        GOAL_TIER = server.translation("config.alb.goal")
            .comment("Тир мешка за 'цели' (Goal).")
            .defineEnum("goal", BagTier.TIER_2);
        CHALLENGE_TIER = server.translation("config.alb.challenge")
            .comment("Тир мешка за испытания (Challenge).")
            .defineEnum("challenge", BagTier.TIER_3);
        server.pop();

        server.translation("config.alb.section.weights")
            .comment("Веса по умолчанию для модов/предметов, не упомянутых явно в config/alb/*.json.")
            .push("weights");
        DEFAULT_MOD_WEIGHT = server.translation("config.alb.defaultModWeight")
            .defineInRange("defaultModWeight", 1, 0, 10000);
        DEFAULT_ITEM_WEIGHT = server.translation("config.alb.defaultItemWeight")
            .defineInRange("defaultItemWeight", 1, 0, 10000);
        server.pop();

        server.translation("config.alb.section.blacklist")
            .push("blacklist");
        BLACKLIST_BAGS_THEMSELVES = server.translation("config.alb.blacklistBagsThemselves")
            .comment("Исключить сами мешочки из собственного лута.")
            .define("blacklistBagsThemselves", true);

        LOOT_POOL_MODE = server.translation("config.alb.lootPoolMode")
            .comment("Как подбираются НЕ прописанные вручную в bags/*.json / не в белом списке предметы:",
                "CHAOS - по встроенной ванильной редкости предмета (самый широкий пул).",
                "STRUCTURE - только предметы, реально встречающиеся в сундуках структур.",
                "CONTROLLED - вообще без автоматики, только curated (bags/*.json) и белый список.")
            .defineEnum("lootPoolMode", LootPoolMode.STRUCTURE);

        server.translation("config.alb.section.blacklist.global").push("allBags");
        // The global blacklist starts from defaultBlacklist, while the whitelist starts empty.
        // "minecraft:air" is only the value given to a newly added list element, and the validator
        // rejects any non-String element.
        ITEM_BLACKLIST = server.translation("config.alb.itemBlacklist")
            .comment("ID предметов, которые никогда не выпадают ни из одного мешка.")
            .defineListAllowEmpty("blacklist", ALBModConfig::defaultBlacklist, () -> "minecraft:air", o -> o instanceof String);
        ITEM_WHITELIST = server.translation("config.alb.itemWhitelist")
            .comment("ID предметов, которые ВСЕГДА могут выпасть из любого мешка (кроме случаев, когда они же в чёрном списке - тот всегда побеждает).")
            .defineListAllowEmpty("whitelist", List::of, () -> "minecraft:air", o -> o instanceof String);
        server.pop();

        // For each rarity, a subsection named by rarity.id() is pushed under perRarity, and its
        // lists reuse the keys "blacklist" and "whitelist". The nesting keeps them apart from the
        // global lists under allBags, and both start empty.
        server.translation("config.alb.section.blacklist.perRarity").push("perRarity");
        for (BagRarity rarity : BagRarity.values()) {
            server.translation("alb.rarity." + rarity.id()).push(rarity.id());
            RARITY_BLACKLIST.put(rarity, server.translation("config.alb.itemBlacklist")
                .comment("Дополнительный чёрный список только для мешка [" + rarity.id() + "].")
                .defineListAllowEmpty("blacklist", List::of, () -> "minecraft:air", o -> o instanceof String));
            RARITY_WHITELIST.put(rarity, server.translation("config.alb.itemWhitelist")
                .comment("Предметы, которые всегда могут выпасть именно из мешка [" + rarity.id() + "].")
                .defineListAllowEmpty("whitelist", List::of, () -> "minecraft:air", o -> o instanceof String));
            server.pop();
        }
        // Two pops are needed here. The first closes perRarity and the second closes the blacklist
        // section opened before blacklistBagsThemselves, which makes safety a top-level section.
        server.pop();
        server.pop();

        server.translation("config.alb.section.safety").push("safety");
        PREVENT_ADVANCEMENT_LOOT = server.translation("config.alb.preventAdvancementLoot")
            .comment("Не давать из мешка предмет, который сразу же выдаст игроку достижение, которого у него ещё нет.")
            .define("preventAdvancementLoot", true);
        OWNER_BINDING_ENABLED = server.translation("config.alb.ownerBindingEnabled")
            .comment("Привязывать мешок к игроку, который его получил - открыть сможет только он (защита от абуза/передачи мешков).")
            .define("ownerBindingEnabled", true);
        // Accepts 0 to 100 with a default of 10.
        DOWNGRADE_CHANCE_PERCENT = server.translation("config.alb.downgradeChance")
            .comment("Шанс (%), что мешок выдаст предмет на 1 тир качества ниже - как будто открыли мешок пониже редкостью.",
                "0 = отключено. Common мешок никогда не понижается (некуда).")
            .defineInRange("downgradeChancePercent", 10, 0, 100);
        // The range is 0 to 200 ticks, which is at most 10 seconds at 20 ticks per second. The
        // default of 20 is one second.
        BAG_COOLDOWN_TICKS = server.translation("config.alb.bagCooldown")
            .comment("Общий откат (в тиках, 20 = 1 секунда) на ВСЕ мешки в инвентаре после открытия одного,",
                "как у плода хоруса. 0 = отключено.")
            .defineInRange("bagCooldownTicks", 20, 0, 200);
        server.pop();

        server.translation("config.alb.section.sounds")
            .comment("Звук при открытии мешка каждой редкости.",
                "По умолчанию используются ванильные звуки узелка (bundle):",
                "  item.bundle.remove_one - Common/Uncommon, item.bundle.insert - Rare/Epic,",
                "  item.bundle.drop_contents - Legendary/Mythic.",
                "Можно указать любой ID звука из игры или другого мода, например minecraft:entity.player.levelup")
            .push("sounds");
        // Keys are built as rarity.id() + "OpenSound" and default to each rarity's
        // defaultOpenSoundId(). A new BagRarity constant therefore gets its own sound entry with
        // no change here.
        for (BagRarity rarity : BagRarity.values()) {
            OPEN_SOUNDS.put(rarity, server.translation("config.alb." + rarity.id() + "OpenSound")
                .define(rarity.id() + "OpenSound", rarity.defaultOpenSoundId()));
        }
        DOWNGRADE_SOUND = server.translation("config.alb.downgradeSound")
            .comment("Звук, когда сработал шанс понижения редкости (см. downgradeChancePercent).",
                "Играется тихо и низко поверх обычного звука открытия - как короткое 'не повезло',",
                "а не как резкий сигнал ошибки.")
            .define("downgradeSound", "minecraft:block.note_block.bass");
        server.pop();

        // build() fixes the server layout, so every server value must be defined above this call
        // on this builder.
        SERVER_SPEC = server.build();

        // === CLIENT: настройки, которые каждый игрок крутит у себя ===
        final ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        client.translation("config.alb.section.animation")
            .comment("Только для этого игрока. Как выглядит открытие мешка и сколько это стоит по производительности.",
                "На сам лут не влияет ничего из этой секции.")
            .push("animation");
        // OPEN_ANIMATION and the other client handles are declared after this static block.
        // Assigning them here by simple name is legal Java, because only reading a field before
        // its declaration is forbidden. All four blank finals are definitely assigned by the end
        // of the initializer.
        OPEN_ANIMATION = client.translation("config.alb.openAnimation")
            .comment("TOTEM - ванильный эффект тотема (по умолчанию, самый яркий).",
                "POPUP - мешок мягко всплывает над хотбаром и растворяется.",
                "REWARD_CARD - справа выезжает карточка с выпавшим предметом.",
                "CASE_ROLL - лента предметов как в CS:GO; лут выпадает после остановки.",
                "GROUND_RING - без экранного эффекта, кольцо частиц на полу цвета редкости.",
                "PARTICLES_ONLY - без экранного эффекта, только звук и частицы.")
            .defineEnum("openAnimation", BagOpenAnimation.TOTEM);
        // The range of 1 to 8 guarantees at least one animation slot; the default is 4.
        MAX_STACKED_ANIMATIONS = client.translation("config.alb.maxStackedAnimations")
            .comment("Сколько открытий может анимироваться одновременно (лента/карточка выстраиваются столбиком).",
                "Когда лимит превышен, самая старая анимация убирается.")
            .defineInRange("maxStackedAnimations", 4, 1, 8);
        CASE_ROLL_TICK_SOUNDS = client.translation("config.alb.caseRollTickSounds")
            .comment("Тихие щелчки, пока лента кейса прокручивается.")
            .define("caseRollTickSounds", true);
        client.pop();

        client.translation("config.alb.section.performance")
            .comment("Мелкие настройки производительности для слабых машин.")
            .push("performance");
        // Read through scaleParticles. The range is 0 to 200, where 100 leaves counts unchanged.
        PARTICLE_SCALE_PERCENT = client.translation("config.alb.particleScale")
            .comment("Сколько частиц спавнить, в процентах от обычного количества. 0 = совсем без частиц,",
                "100 = как задумано, 200 = вдвое больше.")
            .defineInRange("particleScalePercent", 100, 0, 200);
        client.pop();

        CLIENT_SPEC = client.build();
    }

    /**
     * These are assigned in the static block above. Because they are final, removing any of those
     * assignments would stop the class from compiling.
     */
    public static final ModConfigSpec.IntValue MAX_STACKED_ANIMATIONS;
    public static final ModConfigSpec.EnumValue<BagOpenAnimation> OPEN_ANIMATION;
    public static final ModConfigSpec.IntValue PARTICLE_SCALE_PERCENT;
    public static final ModConfigSpec.BooleanValue CASE_ROLL_TICK_SOUNDS;

    /** Загружен ли уже серверный конфиг. */
    public static boolean serverConfigAvailable() {
        // Delegates to SERVER_SPEC.isLoaded(), so callers can check whether the server config has
        // been loaded before relying on server values.
        return SERVER_SPEC.isLoaded();
    }

    private ALBModConfig() {}

    public static String openSoundId(BagRarity rarity) {
        // Returns the currently configured sound ID string. The map holds a handle for every
        // BagRarity, so only a null rarity gives a null lookup, which then throws
        // NullPointerException on the chained get().
        return OPEN_SOUNDS.get(rarity).get();
    }

    public static Map<BagRarity, ModConfigSpec.ConfigValue<String>> openSoundValues() {
        // Returns a read-only view of the live map, so callers receive the handles themselves but
        // cannot add or remove entries. The same holds for the two list-map accessors below.
        return Collections.unmodifiableMap(OPEN_SOUNDS);
    }

    public static Map<BagRarity, ModConfigSpec.ConfigValue<List<? extends String>>> rarityBlacklistValues() {
        return Collections.unmodifiableMap(RARITY_BLACKLIST);
    }
    public static Map<BagRarity, ModConfigSpec.ConfigValue<List<? extends String>>> rarityWhitelistValues() {
        return Collections.unmodifiableMap(RARITY_WHITELIST);
    }

    public static List<? extends String> rarityBlacklist(BagRarity rarity) {
        // Returns the current list for one rarity, using the same lookup as openSoundId. These
        // per-rarity lists are separate handles from the global ITEM_BLACKLIST and ITEM_WHITELIST.
        return RARITY_BLACKLIST.get(rarity).get();
    }
    public static List<? extends String> rarityWhitelist(BagRarity rarity) {
        return RARITY_WHITELIST.get(rarity).get();
    }

    public static int scaleParticles(int baseCount) {
        // Multiplies before dividing so the fraction is not lost early, then integer division
        // truncates. For example, a base of 7 at 50% gives 350 / 100 = 3, at 200% gives 14, and at
        // 0% gives 0. Math.max turns a negative baseCount into 0 rather than a negative count.
        return Math.max(0, baseCount * PARTICLE_SCALE_PERCENT.get() / 100);
    }

    /**
     * Supplies the default value of the global blacklist as an immutable List.of. Entries are item
     * IDs in namespace:path form, including two from other mods' namespaces.
     */
    private static List<String> defaultBlacklist() {
        return List.of(
            "minecraft:air",
            "minecraft:barrier",
            "minecraft:command_block",
            "minecraft:chain_command_block",
            "minecraft:repeating_command_block",
            "minecraft:structure_block",
            "minecraft:structure_void",
            "minecraft:jigsaw",
            "minecraft:debug_stick",
            "minecraft:knowledge_book",
            "minecraft:light",
            "minecraft:command_block_minecart",
            "minecraft:spawner",
            "minecraft:trial_spawner",
            "minecraft:dragon_egg",
            "create:handheld_worldshaper",
            "moonlight:spawn_box"
        );
    }
}
