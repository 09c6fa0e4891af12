package com.altevan.alb.item;

import com.altevan.alb.ALBMod;
import com.altevan.alb.network.AnimationDelayPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Entrega diferida del loot. Si el jugador tiene un delay mayor que 0, el ítem premiado no se suelta
 * hasta que pase ese delay tras abrir la bolsa.
 */
public final class PendingRewards {

    /**
     * dueTick is an absolute server tick count, not a remaining delay.
     */
    private record Pending(UUID player, ItemStack stack, long dueTick) {
    }

    /**
     * These collections are only in memory, so pending rewards and delays do not survive a server
     * stop.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** Delay (en ticks) por jugador. */
    private static final Map<UUID, Integer> DELAY_TICKS = new HashMap<>();

    private PendingRewards() {
    }

    /** Fija el delay de reward de un jugador (se clampa a 0..200 = 10s). */
    public static void setDelay(UUID player, int ticks) {
        // Example: -5 becomes 0 and removes the entry. A value above MAX_DELAY_TICKS is capped to
        // it. Only players with a delay above 0 are kept in the map.
        int clamped = Math.max(0, Math.min(ticks, AnimationDelayPayload.MAX_DELAY_TICKS));
        if (clamped == 0) {
            DELAY_TICKS.remove(player);
        } else {
            DELAY_TICKS.put(player, clamped);
        }
    }

    /** Delay actual del jugador (por defecto 0 = inmediato). */
    public static int delayFor(Player player) {
        return DELAY_TICKS.getOrDefault(player.getUUID(), 0);
    }

    /** Suelta el ítem ahora, como un drop natural del jugador. */
    public static void give(Player player, ItemStack stack) {
        player.drop(stack, false);
    }

    /** Suelta ahora o lo deja para el servidor según {@code delayTicks}. */
    public static void queue(ServerPlayer player, ItemStack stack, int delayTicks) {
        MinecraftServer server = player.getServer();
        // With no server or no delay, the item drops right away.
        if (server == null || delayTicks <= 0) {
            give(player, stack);
        } else {
            // Example: opened at tick 1000 with a delay of 40, the item drops at tick 1040 or
            // later.
            PENDING.add(new Pending(player.getUUID(), stack, server.getTickCount() + delayTicks));
        }
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        // When there is nothing pending, this returns before touching the player list.
        if (PENDING.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        long now = server.getTickCount();
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            // The list is not sorted by due tick, so every entry is checked each tick.
            if (now < pending.dueTick()) {
                continue;
            }
            // The entry is removed before delivery, so a reward is never given twice.
            it.remove();
            // The player is looked up again by UUID because the entity held at open time may no
            // longer be current.
            ServerPlayer player = server.getPlayerList().getPlayer(pending.player());
            if (player != null) {
                give(player, pending.stack());
            } else {
                // A reward due for an offline player is discarded and only logged.
                ALBMod.LOGGER.warn("[ALB] Dropped a pending reward ({}) - player {} is no longer online.",
                        pending.stack(), pending.player());
            }
        }
    }

    /** Si el jugador se desconecta antes de que corra el delay, suelta sus rewards al instante (no se pierden). */
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUUID();
        // The player's delay resets to 0 after logging out.
        DELAY_TICKS.remove(uuid);
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            // Every pending reward of this player drops now, whatever its due tick.
            if (pending.player().equals(uuid)) {
                it.remove();
                give(player, pending.stack()); // sueltan en posición de logout, antes de que la entidad se remueva
            }
        }
    }
}
