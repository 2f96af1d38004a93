// Stand-in for the Google Maps MarkerOptions: what a new marker is made from.
package n4;

import com.google.android.gms.maps.model.LatLng;

import mapmodel.BitmapDescriptor;

public final class e_2 {
    /** Position. */
    public LatLng p;
    /** Title. */
    public String q;
    /** Snippet. */
    public String r;
    /** Icon; null draws the default marker. */
    public BitmapDescriptor s;
    /** Anchor within the icon, as fractions of its width and height. */
    public float t = 0.5f;
    public float u = 1.0f;
}
