// Stand-in for the Google Maps camera update factory delegate: each update is a wrapped move that
// the map applies to its own camera.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

public class CameraUpdateFactoryDelegate {
    /** A camera move: the new position for a map in its current state. */
    public interface Move {
        CameraPosition apply(GoogleMapDelegate map);
    }

    /** Moves to {@code target}, keeping the zoom. */
    public IObjectWrapper newLatLng(LatLng target) throws RemoteException {
        return new ObjectWrapper<Move>(map -> new CameraPosition(target, map.camera.zoom));
    }

    public IObjectWrapper newLatLngZoom(LatLng target, float zoom) {
        return new ObjectWrapper<Move>(map -> new CameraPosition(target, zoom));
    }

    public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
        return new ObjectWrapper<Move>(map -> map.fit(bounds, padding));
    }
}
