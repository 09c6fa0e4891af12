// Stand-in for Minecraft 1.21.1's Util: a millisecond clock that tests may move forward.
package net.minecraft;

public final class Util {
    private static volatile long offsetMillis;

    private Util() {
    }

    public static long getMillis() {
        // Minecraft's clock is nanoTime in milliseconds with no offset; here the advanceMillis
        // jumps are added on.
        return System.nanoTime() / 1_000_000L + offsetMillis;
    }

    /** Host/test hook: makes the clock jump ahead, as if that much time had passed. */
    public static void advanceMillis(long millis) {
        offsetMillis += millis;
    }
}
