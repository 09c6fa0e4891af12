/*
 * Registers the owner data component type under the alb namespace through a deferred register. Its
 * builder gives it BagOwner's codec so the owner is saved with the stack, and BagOwner's stream
 * codec so clients receive it for the tooltip.
 */
package com.altevan.alb.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {

    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "alb");

    /** Dueño de la bolsa (persistente y sincronizado al cliente para el tooltip). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BagOwner>> OWNER = DATA_COMPONENTS.register(
            "owner",
            () -> DataComponentType.<BagOwner>builder()
                    .persistent(BagOwner.CODEC)
                    .networkSynchronized(BagOwner.STREAM_CODEC)
                    .build()
    );
}
