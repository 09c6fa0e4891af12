// Stand-in for Minecraft 1.21.1's ItemPredicate: matches stacks of some items, with a minimum count.
package net.minecraft.advancements.critereon;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemPredicate(Set<Item> items, int minCount) {

    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem()) && stack.getCount() >= minCount;
    }
}
