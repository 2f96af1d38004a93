// Stand-in for the Google Maps BitmapDescriptor: a marker image, held wrapped as the map takes it.
package mapmodel;

import w3.b_2;

public final class BitmapDescriptor {
    public final b_2 a;

    public BitmapDescriptor(b_2 a) {
        this.a = a;
    }
}
