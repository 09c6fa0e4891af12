// Stand-in for Minecraft 1.21.1's LootContextParam: a typed loot context parameter.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
