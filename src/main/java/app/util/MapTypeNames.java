package app.util;

/**
 * Names of the map types (1 main map, 2 details map, 3 report map), used in preference keys.
 */
public final class MapTypeNames {
    public static String of(int mapType) {
        switch (mapType) {
            case 1: return "MAIN";
            case 2: return "DETAILS";
            case 3: return "REPORT";
            // Any other number yields the text "null", not a null reference.
            default: return "null";
        }
    }
}
