// Stand-in for Minecraft 1.21.1's Mth: the few math helpers the client code uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /**
     * Exact here; the game's sin and cos read a lookup table instead.
     */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
