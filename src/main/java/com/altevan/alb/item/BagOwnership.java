package com.altevan.alb.item;

import com.altevan.alb.config.ALBModConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Reglas de binding de dueño para las bolsas. */
public final class BagOwnership {

    private BagOwnership() {
    }

    /** Marca la bolsa con su dueño (no-op si el binding está desactivado). */
    public static void bind(ItemStack bag, Player player) {
        // Bags created while binding is off get no owner, so they stay openable by anyone even
        // after binding is turned on.
        if (ALBModConfig.OWNER_BINDING_ENABLED.get()) {
            bag.set(ModDataComponents.OWNER.get(), new BagOwner(player.getUUID(), player.getName().getString()));
        }
    }

    /** ¿Este jugador puede abrir la bolsa? Sin dueño o binding desactivado → sí. */
    public static boolean canOpen(ItemStack bag, Player player) {
        if (!ALBModConfig.OWNER_BINDING_ENABLED.get()) {
            return true;
        }
        BagOwner owner = bag.get(ModDataComponents.OWNER.get());
        // Access is matched by UUID only. The name is for display, so a player who renames keeps
        // access.
        return owner == null || owner.uuid().equals(player.getUUID());
    }

    /** Dueño registrado de la bolsa, o {@code null} si no tiene. */
    public static BagOwner owner(ItemStack bag) {
        return bag.get(ModDataComponents.OWNER.get());
    }
}
