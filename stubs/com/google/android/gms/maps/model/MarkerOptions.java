// Stand-in for the Google Maps MarkerOptions: what a new marker is made from.
package com.google.android.gms.maps.model;



public final class MarkerOptions {
    /** Position. */
    public LatLng position;
    /** Title. */
    public String title;
    /** Snippet. */
    public String snippet;
    /** Icon; null draws the default marker. */
    public BitmapDescriptor icon;
    /** Anchor within the icon, as fractions of its width and height. */
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
}
