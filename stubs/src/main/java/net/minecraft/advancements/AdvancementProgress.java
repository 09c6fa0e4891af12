// Stand-in for Minecraft 1.21.1's AdvancementProgress: a player's progress on one advancement.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class AdvancementProgress {
    private final AdvancementRequirements requirements;
    private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();

    /**
     * Takes the criteria and requirements when it is built, while Minecraft's AdvancementProgress
     * starts empty and gets them from update(requirements).
     */
    public AdvancementProgress(Advancement advancement) {
        this.requirements = advancement.requirements();
        advancement.criteria().keySet().forEach(name -> criteria.put(name, new CriterionProgress()));
    }

    @Nullable
    public CriterionProgress getCriterion(String name) {
        return criteria.get(name);
    }

    public boolean grantProgress(String name) {
        CriterionProgress progress = criteria.get(name);
        if (progress == null || progress.isDone()) {
            return false;
        }
        progress.grant();
        return true;
    }

    public boolean isDone() {
        return requirements.test(name -> criteria.containsKey(name) && criteria.get(name).isDone());
    }
}
