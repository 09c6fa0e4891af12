/*
 * Gives a player a bag when they earn an advancement, on the server only. The handler skips
 * advancements that have no display or are hidden. It then asks resolveRarity for a rarity: a
 * per-advancement override from config wins; otherwise the display type (task, goal or challenge)
 * picks a configured tier, which rolls a rarity from the level's random source. The bag is bound
 * to the player through BagOwnership and goes into the inventory, or is dropped at the player when
 * it does not fit.
 */
package com.altevan.alb.event;

import com.altevan.alb.ALBMod;
import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.item.BagOwnership;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.registry.BagRarity;
import com.altevan.alb.registry.BagTier;

import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

/** Da una bolsa de la rareza correspondiente cuando un jugador completa un advancement. */
public final class AdvancementListener {

    private AdvancementListener() {
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        Player player = event.getEntity();
        // Bags are created only on the server, so client-side events stop here.
        if (player.level().isClientSide) {
            return;
        }

        AdvancementHolder holder = event.getAdvancement();
        Optional<DisplayInfo> display = holder.value().display();
        if (display.isEmpty() || display.get().isHidden()) {
            return; // ignora advancements sin display y advancements ocultos
        }

        BagRarity rarity = resolveRarity(holder.id(), display.get(), player.level().getRandom());
        // A null result, such as when the tier configured for this display type is null, means no
        // bag at all.
        if (rarity == null) {
            return; // sin rareza para este advancement
        }

        ItemStack bag = new ItemStack(ModItems.bag(rarity).get());
        BagOwnership.bind(bag, player);
        // When the inventory cannot take the bag, it is dropped at the player so the reward is not
        // lost.
        if (!player.getInventory().add(bag)) {
            player.drop(bag, false);
        }
    }

    private static BagRarity resolveRarity(ResourceLocation advancementId, DisplayInfo display, RandomSource random) {
        // Overrides are keyed by the full advancement id string, namespace included.
        String override = ALBConfigManager.advancementOverrides().get(advancementId.toString());
        if (override != null) {
            BagRarity byOverride = BagRarity.byId(override);
            if (byOverride != null) {
                return byOverride;
            }
            // An unknown rarity id is logged and ignored, so the type-based tier below still
            // applies.
            ALBMod.LOGGER.warn("[ALB] advancements.json: unknown rarity '{}' for {}", override, advancementId);
        }

        // The switch covers the three display types, so every displayed advancement reaches a tier
        // lookup.
        BagTier tier = switch (display.getType()) {
            case TASK -> ALBModConfig.TASK_TIER.get();
            case GOAL -> ALBModConfig.GOAL_TIER.get();
            case CHALLENGE -> ALBModConfig.CHALLENGE_TIER.get();
        };
        return tier == null ? null : tier.roll(random);
    }
}
