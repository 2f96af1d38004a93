/*
 * Converts a location to Web Mercator tile indices (zoom, x, y) for a given zoom, clamping both
 * indices into the grid.
 */
package app.util;

import android.location.Location;

import kotlin.Triple;

public class TileUtils {
    public static Triple<Integer, Integer, Integer> toTileCoordinates(Location gps, int zoom) {
        double lat = gps.getLatitude();
        double lon = gps.getLongitude();
        // 2^zoom tiles per side; longitude 0 at zoom 1 gives (180 / 360) × 2 = 1, so x = 1.
        int x = (int) Math.floor((lon + 180) / 360 * (1 << zoom));
        final double tanLat = Math.tan(Math.toRadians(lat));
        final double cLat = Math.cos(Math.toRadians(lat));
        // mercator
        int y = (int) Math.floor((1 - (Math.log(tanLat + 1 / cLat) / Math.PI)) / 2 * (1 << zoom));
        // valid tile coords?
        if (x < 0) x = 0;
        // Clamping keeps longitude 180 and latitudes beyond the projection's limits inside
        // 0..2^zoom − 1; at latitude 0, log(1) = 0 gives y = 2^(zoom − 1).
        if (x >= (1 << zoom)) x = (1 << zoom) - 1;
        if (y < 0) y = 0;
        if (y >= (1 << zoom)) y = (1 << zoom) - 1;

        return new Triple<>(zoom, x, y);
    }
}
