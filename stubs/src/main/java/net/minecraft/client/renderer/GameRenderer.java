// Stand-in for Minecraft 1.21.1's GameRenderer: keeps the item of the last totem-style activation
// and counts the menu background blurs of the current frame.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    private ItemStack itemActivationItem;
    private int blurs;

    public void displayItemActivation(ItemStack stack) {
        this.itemActivationItem = stack;
    }

    /** The last stack shown, or null when none was. */
    public ItemStack getItemActivationItem() {
        return itemActivationItem;
    }

    public void processBlurEffect(float partialTick) {
        // Only counts; Minecraft's GameRenderer runs the blur post-effect here.
        blurs++;
    }

    /** Host entry point: the blurs since the last call, which starts a new frame. */
    public int takeBlurs() {
        int taken = blurs;
        blurs = 0;
        return taken;
    }
}
