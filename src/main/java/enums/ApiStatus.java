package enums;

/**
 * Int codes that stand for the app's enums. Each enum's codes run from 1 in declaration order:
 * source (1 unknown, 2 Overpass API, 3 Places API, 4 local database), list update type (1 to 4),
 * wheelchair access (1 unknown, 2 yes, 3 limited, 4 no) and feature level (1 basic, 2 pro).
 */
public final class ApiStatus {
    /**
     * Codes start at 1, so code 1 gives 0 and code 4 gives 3.
     */
    public static int ordinal(int code) {
        return code - 1;
    }

    /**
     * Each call returns a new array, so a caller may change it without affecting others.
     */
    public static int[] sourceValues() {
        return new int[]{1, 2, 3, 4};
    }

    public static int[] updateTypeValues() {
        return new int[]{1, 2, 3, 4};
    }

    public static int[] wheelchairAccessibilityValues() {
        return new int[]{1, 2, 3, 4};
    }

    /** The feature levels, indexed by their storage value. */
    public static int[] values() {
        return new int[]{1, 2};
    }

    /**
     * Level 2 is stored as 1 and level 1 as 0.
     */
    public static int toStorageValue(int featureLevel) {
        return ordinal(featureLevel);
    }
}
