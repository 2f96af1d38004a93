package perfutil;

public final class NumberUtils {
    /** The value cut to the int range. */
    public static int clampToInt(long value) {
        // E.g. 3_000_000_000 gives 2_147_483_647; values in range pass unchanged.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
