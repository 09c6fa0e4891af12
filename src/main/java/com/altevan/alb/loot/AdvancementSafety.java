package com.altevan.alb.loot;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionProgress;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Comprueba si dar un ítem completaría al instante un advancement que el jugador aún no tiene.
 */
public final class AdvancementSafety {

    private AdvancementSafety() {}

    /**
     * {@code true} si algún criterio {@code inventory_changed} pendiente se cumple con el candidato (cada
     * predicado lo cumple el candidato o una pila del inventario, y el candidato cumple al menos uno) y, con
     * ese criterio hecho, se cumplen los requisitos del advancement.
     */
    public static boolean wouldTriggerNewAdvancement(ServerPlayer player, ItemStack candidate) {
        MinecraftServer server = player.getServer();
        if (server == null || candidate.isEmpty()) {
            return false;
        }
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            if (holder.value().display().isEmpty()) continue;
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
            if (progress.isDone()) continue;
            for (Map.Entry<String, Criterion<?>> criterion : holder.value().criteria().entrySet()) {
                if (isDone(progress, criterion.getKey())) continue;
                if (criterion.getValue().triggerInstance() instanceof InventoryChangeTrigger.TriggerInstance trigger
                        && matches(trigger, player, candidate)
                        && holder.value().requirements().test(
                                name -> name.equals(criterion.getKey()) || isDone(progress, name))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isDone(AdvancementProgress progress, String criterion) {
        CriterionProgress criterionProgress = progress.getCriterion(criterion);
        return criterionProgress != null && criterionProgress.isDone();
    }

    /** Cada predicado lo cumple el candidato o una pila ya presente; el candidato cumple al menos uno. */
    private static boolean matches(InventoryChangeTrigger.TriggerInstance trigger, ServerPlayer player, ItemStack candidate) {
        boolean usesCandidate = false;
        for (ItemPredicate predicate : trigger.items()) {
            if (predicate.test(candidate)) {
                usesCandidate = true;
            } else if (player.getInventory().items.stream().noneMatch(predicate::test)) {
                return false;
            }
        }
        return usesCandidate;
    }
}
