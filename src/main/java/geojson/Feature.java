/*
 * Holds one feature: an id, a geometry, a map of named property values and a bounding-box list,
 * with value equality over all four fields.
 */
package geojson;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Feature {
    public final String id;
    public final Geometry geometry;
    public final Map<String, PropertyValue> properties;
    public final List<Double> bbox;

    // Set bits in mask mark the parameters that take their default values.
    public Feature(String id, Geometry geometry, Map properties, List bbox, int mask) {
        // Bit 1 defaults id to the empty string, bit 4 defaults properties to an empty map and bit
        // 8 defaults bbox to a mutable four-element list. Bit 2 is never examined, so geometry is
        // always kept as passed. For example, mask 13 (1+4+8) defaults id, properties and bbox
        // together.
        if ((mask & 1) != 0) {
            id = "";
        }
        if ((mask & 4) != 0) {
            properties = Collections.emptyMap();
        }
        if ((mask & 8) != 0) {
            // The first two entries are the largest double and the last two are its negation.
            bbox = new ArrayList(Arrays.asList(new Double[]{Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE}));
        }
        // These checks run after defaulting, so a null id or bbox passes when its mask bit is set
        // and is rejected otherwise; geometry and properties are not checked here.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(bbox, "bbox");
        this.id = id;
        this.geometry = geometry;
        this.properties = properties;
        this.bbox = bbox;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Feature)) {
            return false;
        }
        final Feature other = (Feature) o;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value.
        return Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.geometry, other.geometry) && Intrinsics.areEqual(this.properties, other.properties) && Intrinsics.areEqual(this.bbox, other.bbox);
    }

    @Override
    public int hashCode() {
        // Equals ((id*31 + geometry)*31 + properties)*31 + bbox, which combines the fields in
        // declaration order.
        return this.bbox.hashCode() + ((this.properties.hashCode() + ((this.geometry.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        return "Feature(id=" + this.id + ", geometry=" + this.geometry + ", properties=" + this.properties + ", bbox=" + this.bbox + ')';
    }
}
