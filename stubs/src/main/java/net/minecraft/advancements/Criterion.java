// Stand-in for Minecraft 1.21.1's Criterion: one named condition of an advancement.
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(T triggerInstance) {
}
