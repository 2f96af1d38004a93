// Stand-in for the Google Maps wrapper that hands camera-move starts to the app's listener.
package com.google.android.gms.maps;


public final class CameraMoveStartedListenerWrapper {
    public final GoogleMap.OnCameraMoveStartedListener listener;

    public CameraMoveStartedListenerWrapper(GoogleMap.OnCameraMoveStartedListener listener) {
        this.listener = listener;
    }

    public void onCameraMoveStarted(int reason) {
        listener.onCameraMoveStarted(reason);
    }
}
