package t;

/**
 * Names of the map types (1 main map, 2 details map, 3 report map), used in preference keys.
 */
public final class f_2 {
    public static String h(int mapType) {
        switch (mapType) {
            case 1: return "MAIN";
            case 2: return "DETAILS";
            case 3: return "REPORT";
            default: return "null";
        }
    }
}
