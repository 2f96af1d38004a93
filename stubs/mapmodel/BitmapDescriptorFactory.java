// Stand-in for the Google Maps BitmapDescriptorFactory: its delegate is set when a map is created
// (see m4.GoogleMapDelegate), as the real SDK does at map initialisation.
package mapmodel;

import mapdelegate.BitmapDescriptorFactoryDelegate;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptorFactoryDelegate delegate;

    private BitmapDescriptorFactory() {
    }
}
