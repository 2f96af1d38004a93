// Stand-in for the Google Maps CameraUpdate: a wrapped camera move for the map's delegate.
package l4;

import w3.b_2;

public final class a_2 {
    public final b_2 a;

    public a_2(b_2 a) {
        this.a = a;
    }
}
