// Stand-in for Minecraft 1.21.1's Advancement: optional display, named criteria and requirements.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria,
                          AdvancementRequirements requirements) {
}
