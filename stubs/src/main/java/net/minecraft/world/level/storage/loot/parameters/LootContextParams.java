// Stand-in for Minecraft 1.21.1's LootContextParams.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>("origin");

    private LootContextParams() {
    }
}
