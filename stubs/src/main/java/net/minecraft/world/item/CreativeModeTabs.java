// Stand-in for Minecraft 1.21.1's CreativeModeTabs: reads the tabs from the creative tab registry
// and fills their contents when the client joins a world.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;

public final class CreativeModeTabs {
    private static RegistryAccess builtFor;

    private CreativeModeTabs() {
    }

    /** Builds every tab's display items once per registry access; true when it rebuilt them. */
    public static boolean tryRebuildTabContents(RegistryAccess registryAccess) {
        if (registryAccess == builtFor) {
            return false;
        }
        builtFor = registryAccess;
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents();
        }
        return true;
    }

    /** The tabs the creative inventory shows. */
    public static List<CreativeModeTab> tabs() {
        List<CreativeModeTab> result = new ArrayList<>();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            if (tab.shouldDisplay()) {
                result.add(tab);
            }
        }
        return result;
    }

    /** The search tab, or null when none is registered. */
    public static CreativeModeTab searchTab() {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            if (tab.getType() == CreativeModeTab.Type.SEARCH) {
                return tab;
            }
        }
        return null;
    }
}
