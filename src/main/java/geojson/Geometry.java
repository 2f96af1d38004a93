/*
 * Models geometry values as a closed family of six immutable subclasses. Each subclass pairs a
 * GeometryType tag with a coordinate list whose nesting depth fits its shape: one level for Point,
 * two for MultiPoint and LineString, three for MultiLineString and Polygon, and four for
 * MultiPolygon. Every subclass has the same shape of constructor, where bit 1 of mask replaces the
 * given type with the constant named after the subclass. Every subclass also has the same
 * field-by-field equals, hashCode and toString.
 */
package geojson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class Geometry {
    /**
     * The marker argument is ignored, and every subclass passes null for it.
     */
    public Geometry(DefaultConstructorMarker marker) {
    }

    /**
     * The innermost list holds one position's numbers; its length is not checked.
     */
    public static final class Point extends Geometry {
        public final GeometryType type;
        public final List<Double> coordinates;

        // Bit 1 of mask selects the default type.
        public Point(GeometryType type, List coordinates, int mask) {
            super(null);
            // With the bit clear, the caller's type is kept even if it names another kind, because
            // nothing ties the tag to the class.
            if ((mask & 1) != 0) {
                type = GeometryType.Point;
            }
            // Runs after defaulting, so a null type is accepted only when bit 1 supplies the
            // default; coordinates are not checked.
            Intrinsics.checkNotNullParameter(type, "type");
            this.type = type;
            this.coordinates = coordinates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Point)) return false;
            final Point other = (Point) o;
            // Enum constants are singletons, so == compares the tags; coordinates use null-safe
            // nested list equality.
            return this.type == other.type && Intrinsics.areEqual(this.coordinates, other.coordinates);
        }

        @Override
        public int hashCode() {
            // Equals coordinates + type*31; the enum hash is identity-based, so it can differ
            // between runs.
            return this.coordinates.hashCode() + (this.type.hashCode() * 31);
        }

        @Override
        public String toString() {
            return "Point(type=" + this.type + ", coordinates=" + this.coordinates + ')';
        }
    }

    /**
     * Has the same coordinate shape as LineString, a list of positions.
     */
    public static final class MultiPoint extends Geometry {
        public final GeometryType type;
        public final List<List<Double>> coordinates;

        public MultiPoint(GeometryType type, List coordinates, int mask) {
            super(null);
            if ((mask & 1) != 0) {
                type = GeometryType.MultiPoint;
            }
            Intrinsics.checkNotNullParameter(type, "type");
            this.type = type;
            this.coordinates = coordinates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MultiPoint)) return false;
            final MultiPoint other = (MultiPoint) o;
            // Because each class is final and equals tests its own class, a MultiPoint never
            // equals a LineString even when both have equal coordinates.
            return this.type == other.type && Intrinsics.areEqual(this.coordinates, other.coordinates);
        }

        @Override
        public int hashCode() {
            return this.coordinates.hashCode() + (this.type.hashCode() * 31);
        }

        @Override
        public String toString() {
            return "MultiPoint(type=" + this.type + ", coordinates=" + this.coordinates + ')';
        }
    }

    /**
     * A list of positions, told apart from MultiPoint only by class and type tag.
     */
    public static final class LineString extends Geometry {
        public final GeometryType type;
        public final List<List<Double>> coordinates;

        public LineString(GeometryType type, List coordinates, int mask) {
            super(null);
            if ((mask & 1) != 0) {
                type = GeometryType.LineString;
            }
            Intrinsics.checkNotNullParameter(type, "type");
            this.type = type;
            this.coordinates = coordinates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LineString)) return false;
            final LineString other = (LineString) o;
            return this.type == other.type && Intrinsics.areEqual(this.coordinates, other.coordinates);
        }

        @Override
        public int hashCode() {
            return this.coordinates.hashCode() + (this.type.hashCode() * 31);
        }

        @Override
        public String toString() {
            return "LineString(type=" + this.type + ", coordinates=" + this.coordinates + ')';
        }
    }

    /**
     * Three levels deep: a list of lines, each a list of positions.
     */
    public static final class MultiLineString extends Geometry {
        public final GeometryType type;
        public final List<List<List<Double>>> coordinates;

        public MultiLineString(GeometryType type, List coordinates, int mask) {
            super(null);
            if ((mask & 1) != 0) {
                type = GeometryType.MultiLineString;
            }
            Intrinsics.checkNotNullParameter(type, "type");
            this.type = type;
            this.coordinates = coordinates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MultiLineString)) return false;
            final MultiLineString other = (MultiLineString) o;
            return this.type == other.type && Intrinsics.areEqual(this.coordinates, other.coordinates);
        }

        @Override
        public int hashCode() {
            return this.coordinates.hashCode() + (this.type.hashCode() * 31);
        }

        @Override
        public String toString() {
            return "MultiLineString(type=" + this.type + ", coordinates=" + this.coordinates + ')';
        }
    }

    /**
     * Has the same depth as MultiLineString; here the inner lists are rings of positions, and
     * their closure or order is not checked.
     */
    public static final class Polygon extends Geometry {
        public final GeometryType type;
        public final List<List<List<Double>>> coordinates;

        public Polygon(GeometryType type, List coordinates, int mask) {
            super(null);
            if ((mask & 1) != 0) {
                type = GeometryType.Polygon;
            }
            Intrinsics.checkNotNullParameter(type, "type");
            this.type = type;
            this.coordinates = coordinates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Polygon)) return false;
            final Polygon other = (Polygon) o;
            // Two polygons are equal only when their rings match in the same order, position by
            // position.
            return this.type == other.type && Intrinsics.areEqual(this.coordinates, other.coordinates);
        }

        @Override
        public int hashCode() {
            return this.coordinates.hashCode() + (this.type.hashCode() * 31);
        }

        @Override
        public String toString() {
            return "Polygon(type=" + this.type + ", coordinates=" + this.coordinates + ')';
        }
    }

    /**
     * Four levels deep: a list of polygons, each a list of rings of positions.
     */
    public static final class MultiPolygon extends Geometry {
        public final GeometryType type;
        public final List<List<List<List<Double>>>> coordinates;

        public MultiPolygon(GeometryType type, List coordinates, int mask) {
            super(null);
            if ((mask & 1) != 0) {
                type = GeometryType.MultiPolygon;
            }
            Intrinsics.checkNotNullParameter(type, "type");
            this.type = type;
            this.coordinates = coordinates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MultiPolygon)) return false;
            final MultiPolygon other = (MultiPolygon) o;
            return this.type == other.type && Intrinsics.areEqual(this.coordinates, other.coordinates);
        }

        @Override
        public int hashCode() {
            return this.coordinates.hashCode() + (this.type.hashCode() * 31);
        }

        @Override
        public String toString() {
            // Prints the nested coordinate lists in full, so the output grows with the number of
            // positions.
            return "MultiPolygon(type=" + this.type + ", coordinates=" + this.coordinates + ')';
        }
    }
}
