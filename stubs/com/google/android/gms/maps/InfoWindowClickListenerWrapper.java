// Stand-in for the Google Maps wrapper of the app's info-window click listener. The stand-in map
// shows no info windows, so the listener is never called.
package com.google.android.gms.maps;


public final class InfoWindowClickListenerWrapper {
    public InfoWindowClickListenerWrapper(GoogleMap.OnInfoWindowClickListener listener) {
    }
}
