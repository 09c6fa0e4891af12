// Stand-in for Minecraft 1.21.1's GameRenderer: keeps the item of the last totem-style activation.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    private ItemStack itemActivationItem;

    public void displayItemActivation(ItemStack stack) {
        this.itemActivationItem = stack;
    }

    /** The last stack shown, or null when none was. */
    public ItemStack getItemActivationItem() {
        return itemActivationItem;
    }
}
