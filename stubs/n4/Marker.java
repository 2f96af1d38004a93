// Stand-in for the Google Maps Marker: the app's handle on one marker, held by its delegate.
package n4;

import d4.h_2;

public final class Marker {
    public final h_2 a;

    public Marker(h_2 a) {
        this.a = a;
    }
}
