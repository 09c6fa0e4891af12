// Stand-in for Minecraft 1.21.1's InventoryChangeTrigger ("inventory_changed"): met when the inventory
// holds stacks matching every item predicate.
package net.minecraft.advancements.critereon;

import java.util.List;

import net.minecraft.advancements.CriterionTriggerInstance;

public final class InventoryChangeTrigger {
    private InventoryChangeTrigger() {
    }

    public record TriggerInstance(List<ItemPredicate> items) implements CriterionTriggerInstance {
    }
}
