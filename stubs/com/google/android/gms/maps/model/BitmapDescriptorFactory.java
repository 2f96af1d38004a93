// Stand-in for the Google Maps BitmapDescriptorFactory: its delegate is set when a map is created
// (see GoogleMapDelegate), as the real SDK does at map initialisation.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.model.internal.BitmapDescriptorFactoryDelegate;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptorFactoryDelegate delegate;

    private BitmapDescriptorFactory() {
    }
}
