// Stand-in for Minecraft 1.21.1's Enchantments: the keys of a few vanilla enchantments, the two curses
// among them, and their data (max levels) for a world's enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<Enchantment> registry) {
        register(registry, PROTECTION, "Protection", 4);
        register(registry, SHARPNESS, "Sharpness", 5);
        register(registry, EFFICIENCY, "Efficiency", 5);
        register(registry, UNBREAKING, "Unbreaking", 3);
        register(registry, FORTUNE, "Fortune", 3);
        register(registry, SILK_TOUCH, "Silk Touch", 1);
        register(registry, MENDING, "Mending", 1);
        register(registry, BINDING_CURSE, "Curse of Binding", 1);
        register(registry, VANISHING_CURSE, "Curse of Vanishing", 1);
    }

    /**
     * Each enchantment keeps only a name and a max level here; the game's definitions also carry
     * weight, costs, slots, supported items and effects.
     */
    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, String name, int maxLevel) {
        String translationKey = "enchantment.minecraft." + key.location().getPath();
        Language.registerVanilla(translationKey, name);
        registry.register(key.location(), new Enchantment(Component.translatable(translationKey), maxLevel));
    }
}
