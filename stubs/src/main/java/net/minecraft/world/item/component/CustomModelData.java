// Stand-in for Minecraft 1.21.1's CustomModelData component: the index item model overrides select on.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
