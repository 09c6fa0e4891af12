// Stand-in for Minecraft 1.21.1's ServerAdvancementManager: the server's advancements, a few vanilla-like
// ones of each frame (one hidden, one without display, several with inventory_changed criteria).
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /**
     * Unlike the game, which loads advancements from data packs on each reload, this stub builds
     * this fixed set once in its constructor, and more are only added through add.
     */
    public ServerAdvancementManager() {
        add("story/mine_stone", AdvancementType.TASK, false, Map.of("get_stone", items("cobblestone")));
        add("story/smelt_iron", AdvancementType.TASK, false, Map.of("iron", items("iron_ingot")));
        add("story/mine_diamond", AdvancementType.TASK, false, Map.of("diamond", items("diamond")));
        add("nether/root", AdvancementType.TASK, false, Map.of("entered_nether", event("changed_dimension")));
        add("end/elytra", AdvancementType.GOAL, false, Map.of("elytra", items("elytra")));
        add("end/kill_dragon", AdvancementType.TASK, false, Map.of("killed_dragon", event("player_killed_entity")));
        add("nether/create_full_beacon", AdvancementType.GOAL, false, Map.of("beacon", event("construct_beacon")));
        add("adventure/adventuring_time", AdvancementType.CHALLENGE, false,
                Map.of("plains", event("location"), "desert", event("location")));
        add("nether/all_effects", AdvancementType.CHALLENGE, true, Map.of("all_effects", event("effects_changed")));
        add("husbandry/balanced_diet", AdvancementType.CHALLENGE, false,
                Map.of("bread", items("bread"), "apple", items("apple")));
        add("recipes/misc/stick", null, false, Map.of("has_planks", items("oak_planks")));
    }

    private static Criterion<?> items(String... ids) {
        List<ItemPredicate> predicates = new java.util.ArrayList<>();
        for (String id : ids) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
            predicates.add(new ItemPredicate(Set.of(item), 1));
        }
        return new Criterion<>(new InventoryChangeTrigger.TriggerInstance(predicates));
    }

    private static Criterion<?> event(String name) {
        return new Criterion<>(new PlayerTrigger.TriggerInstance(name));
    }

    /** Adds an advancement (a test's own data pack may add more); a null frame means no display. */
    public AdvancementHolder add(String path, @Nullable AdvancementType frame, boolean hidden, Map<String, Criterion<?>> criteria) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        Optional<DisplayInfo> display = frame == null ? Optional.empty()
                : Optional.of(new DisplayInfo(Component.literal(path), frame, hidden));
        AdvancementHolder holder = new AdvancementHolder(id,
                new Advancement(display, criteria, AdvancementRequirements.allOf(criteria.keySet())));
        advancements.put(id, holder);
        return holder;
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
