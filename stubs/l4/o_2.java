// Stand-in for the Google Maps wrapper that hands info-window clicks to the app's listener.
package l4;

import d4.h_2;
import n4.Marker;

public final class o_2 {
    public final GoogleMap.a_2 listener;

    public o_2(GoogleMap.a_2 listener) {
        this.listener = listener;
    }

    public void onInfoWindowClick(h_2 marker) {
        listener.onInfoWindowClick(new Marker(marker));
    }
}
