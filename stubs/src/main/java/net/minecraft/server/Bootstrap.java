// Stand-in for Minecraft 1.21.1's Bootstrap: fills the static registries with the vanilla entries.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        Object[] touched = {Items.AIR, SoundEvents.UI_BUTTON_CLICK, DataComponents.FOOD};
    }
}
