// Stand-in for the Google Maps CameraUpdateFactory: builds camera moves through its delegate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.internal.CameraUpdateFactoryDelegate;

public final class CameraUpdateFactory {
    /**
     * Ready at load; the library's factory throws until maps are initialized.
     */
    private static final CameraUpdateFactoryDelegate DELEGATE = new CameraUpdateFactoryDelegate();

    private CameraUpdateFactory() {
    }

    public static CameraUpdateFactoryDelegate getDelegate() {
        return DELEGATE;
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(DELEGATE.newLatLngZoom(target, zoom));
    }

    /** Centres on the bounds at the zoom that fits them, {@code padding} pixels inside each edge. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(DELEGATE.newLatLngBounds(bounds, padding));
    }
}
