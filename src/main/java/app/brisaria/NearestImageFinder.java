/*
 * Decodes one Mapbox Vector Tile, turns the features of its "image" layer into GeoJSON-style
 * objects, and picks the image whose point lies closest to a Poi and faces it most directly. The
 * single method runs in three stages. First it parses the stream and isolates the image layer.
 * Then it decodes each feature's tags into properties and its command-encoded geometry into point,
 * line or polygon objects. Finally it converts point features from tile-local units to latitude
 * and longitude and scores them, using the zoom, column and row passed in, and returns an empty
 * string when no image qualifies.
 */
package app.brisaria;

import android.location.Location;

import geojson.Feature;
import geojson.Geometry;
import geojson.PropertyValue;
import io.github.sebasbaumh.mapbox.vectortile.VectorTile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.place.Poi;

import kotlin.Triple;

/**
 * Parses an MVT or Pbf stream, and finds the ID of image nearest to the {@link Poi}.
 */
public class NearestImageFinder
{
    /**
     * Parses an MVT or Pbf stream, and finds the ID of image nearest to the {@link Poi}.
     */
    public String findNearestImageId(InputStream stream, Triple<Integer, Integer, Integer> tileCoordinates, Poi poi) throws IOException
    {
        // Get the image layer from the input stream, which is closed once it is read.
        VectorTile.Tile sourceTile;
        // try-with-resources closes the caller's stream even if parsing throws, and the
        // IOException is passed on to the caller.
        try (InputStream in = stream) {
            sourceTile = VectorTile.Tile.parseFrom(in);
        }
        VectorTile.Tile.Layer imageLayer = null;
        // Each layer named "image" overwrites the previous match, so if several exist the last one
        // is used.
        for (VectorTile.Tile.Layer layer : sourceTile.getLayersList())
            if (layer.getName().equals("image"))
                imageLayer = layer;
        // Without an image layer there is nothing to score, and the same empty result as "no
        // match" is returned.
        if (imageLayer == null)
            return "";

        // Create a new tile with only the original image layer.
        VectorTile.Tile.Builder builder = sourceTile.toBuilder();
        // Dropping every other layer leaves the image layer as the only one, which is why the
        // decoding below can always address it as layer index 0.
        builder.clearLayers();
        builder.addLayers(imageLayer);
        VectorTile.Tile tile = builder.build();

        // Read GeoJSON features from MVT.
        var features = new ArrayList<Feature>();
        for (VectorTile.Tile.Feature f : tile.getLayers(0).getFeaturesList())
        {
            // Keys and values are shared tables for the whole layer; a feature's tags hold indices
            // into them rather than the strings and values themselves.
            var keys = tile.getLayers(0).getKeysList();
            var valuesList = tile.getLayers(0).getValuesList();

            // Split the tags into [key index, value index] chunks.
            List<Integer> tagsList = f.getTagsList();
            List<List<Integer>> tags = new ArrayList<>();
            // Tags come flat as key index, value index, key index, value index and so on, so
            // stepping by two rebuilds the pairs; for tags 0,3,1,5 the chunks are [0,3] and [1,5].
            for (int i = 0; i < tagsList.size(); i += 2)
                tags.add(new ArrayList<>(tagsList.subList(i, Math.min(i + 2, tagsList.size()))));

            // A LinkedHashMap keeps properties in tag order; if two tags share a key, the later
            // value replaces the earlier one.
            Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
            for (var tag : tags)
            {
                // Value types are tried in order double, then int; anything else is read as a
                // string, so a value held in another field arrives as whatever getStringValue
                // returns for it.
                if (valuesList.get((tag.get(1))).hasDoubleValue())
                    properties.put(keys.get(tag.get(0)), new PropertyValue.DoubleValue(valuesList.get(tag.get(1)).getDoubleValue()));
                else if (valuesList.get((tag.get(1))).hasIntValue())
                    properties.put(keys.get(tag.get(0)), new PropertyValue.IntValue(valuesList.get(tag.get(1)).getIntValue()));
                else
                    properties.put(keys.get(tag.get(0)), new PropertyValue.StringValue(valuesList.get(tag.get(1)).getStringValue()));
            }
            Geometry geometry;
            // Geometry is a stream of command integers, each followed by its parameters. The low
            // three bits give the command (1 MoveTo, 2 LineTo, 7 ClosePath) and the remaining bits
            // give the repeat count, so 9 means MoveTo once.
            switch (f.getType())
            {
                case UNKNOWN:
                    // Features of unknown type are skipped before any geometry is built, so they
                    // never reach the result list.
                    continue;
                case POINT:
                {
                    List<Integer> g = f.getGeometryList();
                    List<List<Integer>> geometries = new ArrayList<>();
                    // Coordinates are stored as deltas, so x and y carry the running cursor across
                    // commands; cmdCount counts the coordinate pairs the current command still
                    // owes.
                    int cmd = 0, cmdCount = 0, x = 0, y = 0;
                    boolean parseX = true;
                    List<Integer> coordinates = new ArrayList<>();

                    for (int geom : g)
                    {
                        // When the previous command has used up its pairs, the integer is a new
                        // command header rather than a coordinate.
                        if (cmdCount <= 0)
                        {
                            cmd = geom & 0x7;
                            cmdCount = geom >> 3;
                        }
                        else if (cmd != 7)
                        {
                            if (parseX)
                            {
                                // Zigzag decoding maps the unsigned parameter back to a signed
                                // delta: 4 becomes 2 and 3 becomes -2, which is then added to the
                                // cursor.
                                x = x + ((geom >> 1) ^ -(geom & 1));
                                coordinates.add(x);
                                parseX = false;
                            }
                            else
                            {
                                y = y + ((geom >> 1) ^ -(geom & 1));
                                coordinates.add(y);
                                cmdCount--;
                                parseX = true;
                            }
                        }

                        // Once a command's pairs are all read, the flat list of x,y values it
                        // produced becomes one entry; a MoveTo with count 1 at (5,7) yields [5,7].
                        if (cmdCount <= 0)
                        {
                            geometries.add(coordinates);
                            coordinates = new ArrayList<>();
                        }
                    }

                    // One entry becomes a single Point and several MoveTo commands become a
                    // MultiPoint, with integers widened to doubles in both cases.
                    if (geometries.size() <= 1)
                    {
                        List<Double> point = new ArrayList<>();
                        for (int value : geometries.get(0))
                            point.add((double) value);
                        geometry = new Geometry.Point(null, point, 1);
                    }
                    else
                    {
                        List<List<Double>> points = new ArrayList<>();
                        for (List<Integer> coordinate : geometries)
                        {
                            List<Double> point = new ArrayList<>();
                            for (int value : coordinate)
                                point.add((double) value);
                            points.add(point);
                        }
                        geometry = new Geometry.MultiPoint(null, points, 1);
                    }
                    break;
                }
                case POLYGON:
                {
                    List<Integer> g = f.getGeometryList();
                    List<List<List<List<Integer>>>> polygons = new ArrayList<>();
                    int cmd = 0, cmdCount = 0, x = 0, y = 0;
                    boolean parseX = true;
                    List<List<List<Integer>>> rings = new ArrayList<>();
                    List<List<Integer>> xy = new ArrayList<>();
                    for (int geom : g)
                    {
                        // ClosePath carries no parameters, so after a 7 the next integer must be
                        // read as a header even though its count is still positive.
                        if (cmdCount <= 0 || cmd == 7)
                        {
                            cmd = geom & 0x7;
                            cmdCount = geom >> 3;
                            if (cmd == 7)
                            {
                                // geom is closed
                                if (xy.size() <= 1)
                                    rings.add(new ArrayList<>(xy));
                                else
                                {
                                    var xyList = new ArrayList<>(xy);
                                    Collections.reverse(xyList);
                                    rings.add(xyList);
                                }
                                xy = new ArrayList<>();
                            }
                        }
                        else if (cmd != 7)
                        {
                            int delta = geom >> 1;
                            delta = delta ^ -(geom & 1);
                            if (parseX)
                            {
                                x += delta;
                                parseX = false;
                            }
                            else
                            {
                                y += delta;
                                // The vertex is appended only after its y delta is decoded, so
                                // each ring entry is a complete absolute [x, y] pair.
                                xy.add(Arrays.asList(x, y));
                                cmdCount--;
                                parseX = true;
                            }
                        }

                        // After a LineTo run finishes, and only once at least one ring has been
                        // closed, the orientation of the ring still being built decides whether it
                        // begins a new polygon.
                        if (cmdCount <= 0 && cmd == 2 && !rings.isEmpty())
                        {
                            // A negative winding sum starts a new polygon.
                            int area = 0;
                            int index = 0;
                            // Sums (x2 - x1)(y1 + y2) over consecutive vertices in integer
                            // arithmetic; for (2,0), (2,2), (0,2) the terms are 0 and -8, so the
                            // sum is negative.
                            for (List<Integer> point : xy.subList(1, xy.size()))
                            {
                                List<Integer> previous = xy.get(index);
                                area += (point.get(0) - previous.get(0)) * (previous.get(1) + point.get(1));
                                index++;
                            }
                            if (area < 0)
                            {
                                // The rings collected so far form one finished polygon, and the
                                // ring in progress will belong to the next group.
                                polygons.add(rings);
                                rings = new ArrayList<>();
                            }
                        }
                    }
                    // Whatever rings remain after the last integer form the final polygon, so the
                    // list always has at least one entry.
                    polygons.add(rings);

                    // One group becomes a Polygon and several become a MultiPolygon, each ring
                    // keeping the order it was stored in above.
                    if (polygons.size() <= 1)
                    {
                        List<List<List<Double>>> polygon = new ArrayList<>();
                        for (List<List<Integer>> ring : polygons.get(0))
                        {
                            List<List<Double>> ringCoordinates = new ArrayList<>();
                            for (List<Integer> coordinate : ring)
                            {
                                List<Double> point = new ArrayList<>();
                                for (int value : coordinate)
                                    point.add((double) value);
                                ringCoordinates.add(point);
                            }
                            polygon.add(ringCoordinates);
                        }
                        geometry = new Geometry.Polygon(null, polygon, 1);
                    }
                    else
                    {
                        List<List<List<List<Double>>>> multiPolygon = new ArrayList<>();
                        for (List<List<List<Integer>>> polygonRings : polygons)
                        {
                            List<List<List<Double>>> polygon = new ArrayList<>();
                            for (List<List<Integer>> ring : polygonRings)
                            {
                                List<List<Double>> ringCoordinates = new ArrayList<>();
                                for (List<Integer> coordinate : ring)
                                {
                                    List<Double> point = new ArrayList<>();
                                    for (int value : coordinate)
                                        point.add((double) value);
                                    ringCoordinates.add(point);
                                }
                                polygon.add(ringCoordinates);
                            }
                            multiPolygon.add(polygon);
                        }
                        geometry = new Geometry.MultiPolygon(null, multiPolygon, 1);
                    }
                    break;
                }
                case LINESTRING:
                {
                    List<Integer> g = f.getGeometryList();
                    List<List<List<Integer>>> lines = new ArrayList<>();
                    int cmd = 0, cmdCount = 0, x = 0, y = 0;
                    boolean parseX = true;
                    // MoveTo also passes through the coordinate branch, so its point starts the
                    // line before the LineTo points follow.
                    List<List<Integer>> line = new ArrayList<>();
                    for (int geom : g)
                    {
                        if (cmdCount <= 0)
                        {
                            cmd = geom & 0x7;
                            cmdCount = geom >> 3;
                        }
                        else if (cmd != 7)
                        {
                            if (parseX)
                            {
                                x = x + ((geom >> 1) ^ -(geom & 1));
                                parseX = false;
                            }
                            else
                            {
                                y = y + ((geom >> 1) ^ -(geom & 1));
                                line.add(Arrays.asList(x, y));
                                cmdCount--;
                                parseX = true;
                            }
                        }

                        // A line ends whenever a LineTo run is used up; a finished MoveTo does not
                        // end it, since its point belongs to the line that follows.
                        if (cmdCount <= 0 && cmd == 2)
                        {
                            lines.add(line);
                            line = new ArrayList<>();
                        }
                    }

                    // One collected line becomes a LineString, and more become a MultiLineString.
                    if (lines.size() <= 1)
                    {
                        List<List<Double>> lineString = new ArrayList<>();
                        for (List<Integer> coordinate : lines.get(0))
                        {
                            List<Double> point = new ArrayList<>();
                            for (int value : coordinate)
                                point.add((double) value);
                            lineString.add(point);
                        }
                        geometry = new Geometry.LineString(null, lineString, 1);
                    }
                    else
                    {
                        List<List<List<Double>>> multiLineString = new ArrayList<>();
                        for (List<List<Integer>> lineCoordinates : lines)
                        {
                            List<List<Double>> lineString = new ArrayList<>();
                            for (List<Integer> coordinate : lineCoordinates)
                            {
                                List<Double> point = new ArrayList<>();
                                for (int value : coordinate)
                                    point.add((double) value);
                                lineString.add(point);
                            }
                            multiLineString.add(lineString);
                        }
                        geometry = new Geometry.MultiLineString(null, multiLineString, 1);
                    }
                    break;
                }
                default:
                    // Other geometry types leave geometry null, and the check below then drops the
                    // feature.
                    geometry = null;
            }
            // The feature ID is the tile's numeric ID as text, and the properties and geometry are
            // those decoded above.
            if (geometry != null)
                features.add(new Feature(String.valueOf(f.getId()), geometry, properties, null, 8));
        }

        // Search through GeoJSON features to find the nearest image to the Poi
        String nearestImageId = "";
        // Lower scores are better, so starting at the largest double lets the first qualifying
        // image win; later ones replace it only with a strictly lower score.
        double nearestImageScore = Double.MAX_VALUE;
        for (Feature feature : features)
        {
            // Only single-point features are scored; MultiPoint, line and polygon features are
            // ignored.
            if (feature.geometry instanceof Geometry.Point)
            {
                Geometry.Point point = (Geometry.Point) feature.geometry;
                Location imageLocation = new Location("brisaria");
                // Only a two-value point is placed; any other count leaves the location at the
                // coordinates a new Location starts with.
                if (point.coordinates.size() == 2)
                {
                    double x = point.coordinates.get(0);
                    double y = point.coordinates.get(1);
                    // The world width in tile units at this zoom, assuming a 4096-unit tile
                    // extent; the tile column and row then shift local coordinates into world
                    // units.
                    double n = Math.pow(2, tileCoordinates.getFirst()) * 4096;
                    x += tileCoordinates.getSecond() * 4096;
                    y += tileCoordinates.getThird() * 4096;
                    // Inverse Web Mercator: x maps linearly to longitude, and y goes through the
                    // Mercator formula to latitude. At zoom 0, tile (0,0), point (2048,2048) gives
                    // n = 4096, lon = 0, n2 = 0 and lat = (360/π)·atan(1) - 90 = 0.
                    double lon = x * 360d / n - 180;
                    double n2 = 180f - y * 360d / n;
                    double lat = (360f / Math.PI) * Math.atan(Math.exp(n2 * Math.PI / 180f)) - 90;
                    imageLocation.setLatitude(lat);
                    imageLocation.setLongitude(lon);
                }

                // distanceTo gives metres, and only images within 100 m that carry an id are
                // candidates.
                float distance = poi.location.distanceTo(imageLocation);
                if (distance < 100f && feature.properties.containsKey("id"))
                {
                    PropertyValue<?> idPropertyValue = feature.properties.get("id");
                    // The id must have been decoded as an int, and compass_angle below as a
                    // double, or the cast throws ClassCastException.
                    String imageId = String.valueOf(((PropertyValue.IntValue) idPropertyValue).value);

                    if (feature.properties.containsKey("compass_angle"))
                    {
                        PropertyValue<?> anglePropertyValue = feature.properties.get("compass_angle");
                        double imageAngle = ((PropertyValue.DoubleValue) anglePropertyValue).value;
                        // Angles outside 0 to 360 are skipped, and images without compass_angle
                        // are never chosen.
                        if (imageAngle >= 0 && imageAngle <= 360)
                        {
                            // bearingTo returns the direction from the image to the Poi in degrees
                            // from -180 to 180; adding 360 to negative values puts it on the same
                            // 0 to 360 scale as the compass angle.
                            double bearing = imageLocation.bearingTo(poi.location);
                            if (bearing < 0f)
                                bearing += 360f;

                            double bearingDiff = Math.abs(bearing-imageAngle);
                            // Folding differences over 180 takes the shorter way round: bearing
                            // 350 and angle 10 give 340, which folds to 20.
                            if (bearingDiff > 180f)
                                bearingDiff = 360f - bearingDiff;

                            // Each degree of misalignment costs as much as two metres, so an image
                            // 30 m away and 20 degrees off scores 30 + 40 = 70.
                            double imageScore = distance + bearingDiff*2;
                            if (imageScore < nearestImageScore)
                            {
                                nearestImageScore = imageScore;
                                nearestImageId = imageId;
                            }
                        }
                    }

                }
            }
        }

        // Return image ID
        return nearestImageId;
    }
}
