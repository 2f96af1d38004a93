/*
 * Names the geometry kinds; GeometryCollection has no Geometry subclass.
 */
package geojson;

public enum GeometryType {
    Point, LineString, Polygon, MultiPoint, MultiLineString, MultiPolygon, GeometryCollection
}
