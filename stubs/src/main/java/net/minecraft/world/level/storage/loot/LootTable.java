// Stand-in for Minecraft 1.21.1's LootTable: pools of weighted item entries, each pool rolled a random
// number of times.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int rolls = pool.minRolls() + random.nextInt(pool.maxRolls() - pool.minRolls() + 1);
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int i = 0; i < rolls && total > 0; i++) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        int count = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);
                        // Each pick makes one stack whatever its count; Minecraft splits stacks
                        // above the item's max stack size.
                        out.add(new ItemStack(BuiltInRegistries.ITEM.get(entry.item()), count));
                        break;
                    }
                }
            }
        }
        return out;
    }

    public record Pool(int minRolls, int maxRolls, List<Entry> entries) {
    }

    public record Entry(ResourceLocation item, int weight, int minCount, int maxCount) {
    }
}
