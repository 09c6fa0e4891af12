// Stand-in for Minecraft 1.21.1's CriterionTriggerInstance: the condition a criterion waits for.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
