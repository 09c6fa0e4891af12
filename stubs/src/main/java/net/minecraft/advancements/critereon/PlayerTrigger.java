// Stand-in for Minecraft 1.21.1's PlayerTrigger: a criterion the game grants on some other event
// (entering a dimension, killing a mob), never by an item.
package net.minecraft.advancements.critereon;

import net.minecraft.advancements.CriterionTriggerInstance;

public final class PlayerTrigger {
    private PlayerTrigger() {
    }

    public record TriggerInstance(String event) implements CriterionTriggerInstance {
    }
}
