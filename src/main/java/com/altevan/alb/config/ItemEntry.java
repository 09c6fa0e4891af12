package com.altevan.alb.config;

/**
 * One item in a bag's JSON table: a weight plus an optional count range. The range
 * counts only when both bounds are positive; otherwise the count is automatic.
 */
public record ItemEntry(int weight, int minCount, int maxCount) {
    /** minCount/maxCount value: "the count is chosen automatically". */
    public static final int AUTOMATIC = 0;

    public static ItemEntry ofWeight(int weight) {
        // A negative weight is clamped to 0.
        return new ItemEntry(Math.max(0, weight), AUTOMATIC, AUTOMATIC);
    }

    public boolean hasExplicitCount() {
        // Both bounds must be positive; for example, min 3 with max 0 stays automatic.
        return minCount > AUTOMATIC && maxCount > AUTOMATIC;
    }

    /** Copy with a new weight, count rule intact. */
    public ItemEntry withWeight(int newWeight) {
        return new ItemEntry(Math.max(0, newWeight), minCount, maxCount);
    }

    /** Both bounds > 0 sets the count range (swapped if reversed); anything else clears it to AUTOMATIC. */
    public ItemEntry withCount(int min, int max) {
        if (min > AUTOMATIC && max > AUTOMATIC) {
            // Reversed bounds are swapped: withCount(5, 2) gives the range 2 to 5.
            int low = Math.min(min, max);
            int high = Math.max(min, max);
            return new ItemEntry(weight, low, high);
        }
        return new ItemEntry(weight, AUTOMATIC, AUTOMATIC);
    }
}
