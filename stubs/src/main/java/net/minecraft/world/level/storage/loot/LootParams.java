// Stand-in for Minecraft 1.21.1's LootParams: the level and parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public record LootParams(ServerLevel level, Map<LootContextParam<?>, Object> parameters) {

    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> parameters = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> parameter, T value) {
            parameters.put(parameter, value);
            return this;
        }

        public LootParams create(LootContextParamSet set) {
            // Only missing required parameters throw here; Minecraft also rejects parameters that
            // the set does not allow.
            for (LootContextParam<?> required : set.required()) {
                if (!parameters.containsKey(required)) {
                    throw new IllegalArgumentException("Missing required loot parameter " + required.name());
                }
            }
            return new LootParams(level, Map.copyOf(parameters));
        }
    }
}
