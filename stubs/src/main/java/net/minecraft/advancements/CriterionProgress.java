// Stand-in for Minecraft 1.21.1's CriterionProgress: whether one criterion is done.
package net.minecraft.advancements;

public class CriterionProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    public void grant() {
        done = true;
    }
}
