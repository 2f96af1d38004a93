// Stand-in for the Google Maps Marker: the app's handle on one marker, held by its delegate.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.internal.MarkerDelegate;

public final class Marker {
    public final MarkerDelegate delegate;

    public Marker(MarkerDelegate delegate) {
        this.delegate = delegate;
    }
}
