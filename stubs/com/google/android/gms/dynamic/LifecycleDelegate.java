// Stand-in for the Google Maps MapView delegate: creates the map on create, keeps its camera
// across saved state, and turns the my-location layer off when destroyed.
package com.google.android.gms.dynamic;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.GoogleMapDelegate;

/**
 * The start, resume, pause, stop and low-memory steps do nothing in this stub, unlike the real map
 * view's delegate, which passes each of them on to the map it draws.
 */
public class LifecycleDelegate {
    private static final String CAMERA_KEY = "MapView.camera";

    public final LifecycleHelper helper;
    public GoogleMap map;

    public LifecycleDelegate(LifecycleHelper helper) {
        this.helper = helper;
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(new GoogleMapDelegate(helper.view));
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (camera != null) {
            map.delegate.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
        helper.deliver();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        try {
            map.delegate.setMyLocationEnabled(false);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.delegate.camera;
        outState.putDoubleArray(CAMERA_KEY, new double[] {camera.target.latitude, camera.target.longitude, camera.zoom});
    }
}
