// Stand-in for NeoForge's DeferredHolder: a registry entry that exists once the registries are filled.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks up the registry on every call; NeoForge binds once, caches the holder, and throws
        // NullPointerException when unbound.
        R value = BuiltInRegistries.byKey(registryKey).getOptional(id).orElse(null);
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + id);
        }
        return (T) value;
    }
}
