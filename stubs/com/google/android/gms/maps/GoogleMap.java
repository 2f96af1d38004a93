// Stand-in for the Google Maps GoogleMap: the app's handle on one map. Its state lives in its
// delegate (GoogleMapDelegate); clickMarker and dragCamera let a run act as the user's gestures
// would.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.internal.GoogleMapDelegate;
import com.google.android.gms.maps.model.Marker;

public final class GoogleMap {
    public final GoogleMapDelegate delegate;
    private UiSettings uiSettings;

    public GoogleMap(GoogleMapDelegate delegate) {
        this.delegate = delegate;
    }

    /** 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public void setMapType(int type) {
        delegate.mapType = type;
        delegate.view.invalidate();
    }

    /** Sets the source of the my-location layer's fixes (the map activates it with a RemoteServiceProxy). */
    public void setCallbacks(app.remote.ServiceCallback source) {
        delegate.setLocationSource(source);
    }

    public UiSettings getUiSettings() {
        if (uiSettings == null) {
            uiSettings = new UiSettings(delegate.uiSettings);
        }
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        delegate.markerClickListener = listener;
    }

    /**
     * A user's tap on {@code marker}: the click listener is told; unless it consumes the tap, the
     * camera centres on the marker. Returns whether the listener consumed it.
     */
    public boolean clickMarker(Marker marker) {
        OnMarkerClickListener listener = delegate.markerClickListener;
        if (listener != null && listener.onMarkerClick(marker)) {
            return true;
        }
        delegate.moveCamera(new CameraPosition(marker.delegate.position, delegate.camera.zoom), 2);
        return false;
    }

    /** A user's drag of the map that brings {@code target} to the centre. */
    public void dragCamera(LatLng target) {
        delegate.moveCamera(new CameraPosition(target, delegate.camera.zoom), 1);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        /** {@code reason}: 1 a user's gesture, 2 a marker tap's default move, 3 the app's camera update. */
        void onCameraMoveStarted(int reason);
    }

    /** Info-window click listener (the stand-in map shows no info windows). */
    public interface OnInfoWindowClickListener {
    }
}
