/*
 * Tests three parsers on inline data. The OSM XML place parser is checked with its distances and
 * filters, the station JSON parser with its price text, and the nearest-image finder with a vector
 * tile built by hand. tilePoint and zigzag turn a position into the tile-local, zigzag-encoded
 * numbers that the tile's point geometry needs.
 */
package app.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.FreshApp;
import android.content.Context;
import android.location.Location;
import android.util.Pair;


import app.brisaria.NearestImageFinder;
import app.fuelprice.StationParser;
import app.place.LocationFix;
import app.place.Poi;
import app.util.TileUtils;
import io.github.sebasbaumh.mapbox.vectortile.VectorTile;
import kotlin.Triple;
import settings.AppSettings;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = FreshApp.start();
    }

    static LocationFix fix(double lat, double lon) {
        Location l = new Location("test");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return new LocationFix(l);
    }

    static ByteArrayInputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A named restaurant node with a full address, a way with only a centre point and an operator,
     * a bench node, and an unnamed atm node.
     */
    static final String OSM = "<osm version=\"0.6\"><meta/>"
            + "<node id=\"1\" lat=\"50.001\" lon=\"8.0\"><tag k=\"amenity\" v=\"restaurant\"/><tag k=\"name\" v=\"Rose\"/>"
            + "<tag k=\"operator\" v=\"Op\"/><tag k=\"addr:street\" v=\"Main St\"/><tag k=\"addr:housenumber\" v=\"5\"/>"
            + "<tag k=\"addr:postcode\" v=\"12345\"/><tag k=\"addr:city\" v=\"Town\"/>"
            + "<tag k=\"opening_hours\" v=\"Mo-Fr 08:00-18:00\"/><tag k=\"wheelchair\" v=\"limited\"/></node>"
            + "<way id=\"2\"><nd ref=\"9\"/><center lat=\"50.002\" lon=\"8.0\"/><tag k=\"operator\" v=\"Bread Co\"/>"
            + "<tag k=\"shop\" v=\"bakery\"/><tag k=\"opening_hours\" v=\"whenever\"/><tag k=\"wheelchair\" v=\"no\"/></way>"
            + "<node id=\"3\" lat=\"50.0\" lon=\"8.001\"><tag k=\"amenity\" v=\"bench\"/><tag k=\"name\" v=\"Bench\"/></node>"
            + "<node id=\"4\" lat=\"50.0\" lon=\"8.002\"><tag k=\"amenity\" v=\"atm\"/></node></osm>";

    @Test
    public void poiParserReadsNodesAndWaysThroughTheFilters() throws Exception {
        // Distances are measured from (50.0, 8.0); the callback does nothing.
        List<Poi> pois = new PoiParser(context, fix(50.0, 8.0), () -> { }).parse(stream(OSM));
        // The bench is dropped, leaving three places.
        assertEquals(3, pois.size());
        Poi rose = pois.get(0);
        assertEquals("Rose", rose.name);
        assertEquals("restaurant", rose.sourceInfo.reference);
        assertEquals("OverpassAPI / 1 / restaurant", rose.sourceInfo.toString());
        assertEquals("Main St 5\n12345 Town", rose.location.address.toString());
        assertEquals("Mo-Fr 08:00-18:00", rose.extra);
        // The wheelchair value limited maps to 3 here and no maps to 4.
        assertEquals(3, rose.wheelchair);
        // 0.001° north is about 111 m; the bakery's 0.002° is about 222 m.
        assertEquals(111, rose.distance, 1);

        Poi bakery = pois.get(1);
        // The way has no name, so its operator supplies one.
        assertEquals("Bread Co", bakery.name);
        // A way's position comes from its centre element.
        assertEquals(50.002, bakery.location.getLatitude(), 1e-9);
        assertEquals(222, bakery.distance, 1);
        // Opening hours of whenever are not kept.
        assertEquals("", bakery.extra);
        assertEquals(4, bakery.wheelchair);

        // An unnamed place takes its category's name in this flavour, and is dropped while
        // unnamed places are hidden.
        assertEquals("ATM", pois.get(2).name);
        // A global settings singleton, changed in place here.
        AppSettings.getInstance().hideUnnamedPlaces = true;
        assertEquals(2, new PoiParser(context, fix(50.0, 8.0), () -> { }).parse(stream(OSM)).size());
        // Cut-off XML gives an empty list, not an exception.
        assertEquals(0, new PoiParser(context, fix(50.0, 8.0), () -> { }).parse(stream("<osm><node")).size());
    }

    @Test
    public void stationParserFormatsPricesAndSkipsBadStations() throws Exception {
        // The first station has an e10 of the string "null", the second a non-numeric latitude and
        // is skipped, the third all three prices.
        String json = "{\"ok\":true,\"stations\":[{\"lat\":50.1,\"lng\":8.2,\"e5\":1.759,\"e10\":\"null\"},"
                + "{\"lat\":\"north\",\"lng\":8.3,\"e5\":1.8},{\"lat\":50.2,\"lng\":8.4,\"e5\":1.7,\"e10\":1.65,\"diesel\":1.5}]}";
        ArrayList<Pair<Location, String>> stations = new StationParser(0).parseStations(stream(json));
        assertEquals(2, stations.size());
        assertEquals(50.1, stations.get(0).first.getLatitude(), 1e-9);
        // 1.759 prints as 1.75 with a superscript nine; missing prices show as a dash.
        assertEquals("E5: 1.75\u2079€ / E10: - / Diesel: -", stations.get(0).second);
        // 1.7 prints as 1.70 with a superscript zero.
        assertEquals("E5: 1.70\u2070€ / E10: 1.65\u2070€ / Diesel: 1.50\u2070€", stations.get(1).second);
        // Cut-off JSON gives an empty list.
        assertTrue(new StationParser(0).parseStations(stream("{\"stations\":[{\"lat\":")).isEmpty());
    }

    /** Tile-local MVT coordinates of a position in the given tile. */
    static int[] tilePoint(Triple<Integer, Integer, Integer> tile, double lat, double lon) {
        // At zoom z the world spans 2^z tiles of 4096 units; subtracting the tile's origin gives
        // local coordinates, e.g. zoom 14 spans 16384 × 4096 units.
        double n = Math.pow(2, tile.getFirst()) * 4096;
        double x = (lon + 180) / 360 * n - tile.getSecond() * 4096;
        double latRad = Math.toRadians(lat);
        // The Web Mercator y: ln(tan φ + sec φ) scaled so the equator lands at half of n.
        double y = (1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * n - tile.getThird() * 4096;
        return new int[]{(int) Math.round(x), (int) Math.round(y)};
    }

    static int zigzag(int v) {
        // Protobuf zigzag maps signed to unsigned: 0 to 0, -1 to 1, 1 to 2.
        return (v << 1) ^ (v >> 31);
    }

    @Test
    public void nearestImageFinderPicksTheImageFacingThePlace() throws Exception {
        LocationFix place = fix(50.0, 8.0);
        Poi poi = new Poi("Rose", place, 0, 0, "", null);
        Triple<Integer, Integer, Integer> tile = TileUtils.toTileCoordinates(place, 14);
        // id, lat, lon, compass angle: 40 m south looking north, 20 m north looking away, 150 m
        // south looking north.
        double[][] images = {{11, 49.99964, 8.0, 0.0}, {12, 50.00018, 8.0, 0.0}, {13, 49.99865, 8.0, 0.0}};
        VectorTile.Tile.Layer.Builder layer = VectorTile.Tile.Layer.newBuilder().setName("image").setVersion(2)
                .setExtent(4096).addKeys("id").addKeys("compass_angle");
        for (double[] image : images) {
            int[] p = tilePoint(tile, image[1], image[2]);
            // Index where this image's two values start, so tags pair key 0 with v and key 1 with
            // v + 1.
            int v = layer.getValuesCount();
            layer.addValues(VectorTile.Tile.Value.newBuilder().setIntValue((long) image[0]))
                    .addValues(VectorTile.Tile.Value.newBuilder().setDoubleValue(image[3]));
            layer.addFeatures(VectorTile.Tile.Feature.newBuilder().setType(VectorTile.Tile.GeomType.POINT)
                    .addTags(0).addTags(v).addTags(1).addTags(v + 1)
                    .addGeometry(9).addGeometry(zigzag(p[0])).addGeometry(zigzag(p[1])));
        }
        byte[] bytes = VectorTile.Tile.newBuilder().addLayers(layer).build().toByteArray();
        // Image 11 wins: 40 m away and facing the place. 12 is nearer but faces away, and 13 faces
        // it from 150 m.
        assertEquals("11", new NearestImageFinder().findNearestImageId(new ByteArrayInputStream(bytes), tile, poi));

        // Under another layer name the images are not read, so the result is the empty string.
        layer.setName("roads");
        bytes = VectorTile.Tile.newBuilder().addLayers(layer).build().toByteArray();
        assertEquals("", new NearestImageFinder().findNearestImageId(new ByteArrayInputStream(bytes), tile, poi));
    }
}
