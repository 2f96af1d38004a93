// Stand-in for the Google Maps CameraUpdateFactory: builds camera moves through its delegate.
package l4;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import m4.CameraUpdateFactoryDelegate;

public final class CameraUpdateFactory {
    private static final CameraUpdateFactoryDelegate DELEGATE = new CameraUpdateFactoryDelegate();

    private CameraUpdateFactory() {
    }

    public static CameraUpdateFactoryDelegate c() {
        return DELEGATE;
    }

    public static a_2 newLatLngZoom(LatLng target, float zoom) {
        return new a_2(DELEGATE.newLatLngZoom(target, zoom));
    }

    /** Centres on the bounds at the zoom that fits them, {@code padding} pixels inside each edge. */
    public static a_2 a(LatLngBounds bounds, int padding) {
        return new a_2(DELEGATE.newLatLngBounds(bounds, padding));
    }
}
