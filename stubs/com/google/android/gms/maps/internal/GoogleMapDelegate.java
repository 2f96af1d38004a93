// Stand-in for the Google Maps map delegate: the map's state. It keeps what it is told (markers,
// camera, type, style, my-location layer and its source, listeners) and answers from it; its view
// (com.google.android.gms.maps.MapView) draws from it.
package com.google.android.gms.maps.internal;

import android.location.Location;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.internal.MarkerDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraMoveStartedListenerWrapper;
import com.google.android.gms.maps.GoogleMap;
import app.remote.RemoteServiceProxy;
import app.remote.ServiceCallback;
import com.google.android.gms.maps.InfoWindowClickListenerWrapper;
import com.google.android.gms.maps.model.internal.BitmapDescriptorFactoryDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.dynamic.IObjectWrapper;

public class GoogleMapDelegate {
    public static final float MIN_ZOOM = 2;
    public static final float MAX_ZOOM = 21;

    public final View view;
    public final List<MarkerDelegate> markers = new ArrayList<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    public int mapType = 1;
    public MapStyleOptions style;
    public boolean myLocationEnabled;
    public ServiceCallback locationSource;
    /** The last fix the location source gave while the layer was on. */
    public Location myLocation;
    public final UiSettingsDelegate uiSettings = new UiSettingsDelegate();
    public GoogleMap.OnMarkerClickListener markerClickListener;
    public CameraMoveStartedListenerWrapper cameraMoveStartedListener;
    public final RemoteServiceProxy.Delegate locationListener = location -> {
        myLocation = location;
        invalidate();
    };

    public GoogleMapDelegate(View view) {
        this.view = view;
        if (BitmapDescriptorFactory.delegate == null) {
            BitmapDescriptorFactory.delegate = new BitmapDescriptorFactoryDelegate();
        }
    }

    public void invalidate() {
        view.postInvalidate();
    }

    /** Adds a marker. */
    public MarkerDelegate addMarker(MarkerOptions options) throws RemoteException {
        MarkerDelegate marker = new MarkerDelegate(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void clear() throws RemoteException {
        markers.clear();
        invalidate();
    }

    /** Turns the my-location layer on or off, activating or deactivating the location source. */
    public void setMyLocationEnabled(boolean enabled) throws RemoteException {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        // With no source set, this stub gets no fixes, whereas the real map then falls back to its
        // built-in location provider.
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(new RemoteServiceProxy(locationListener));
            } else {
                locationSource.deactivate();
            }
        }
        invalidate();
    }

    /** Sets the source; with the layer on, the old one is deactivated and the new one activated. */
    public void setLocationSource(ServiceCallback source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(new RemoteServiceProxy(locationListener));
        }
    }

    /** Moves the camera at once. */
    public void moveCamera(IObjectWrapper update) throws RemoteException {
        apply(update);
    }

    /** Animates the camera; here it arrives at once. */
    public void animateCamera(IObjectWrapper update) throws RemoteException {
        apply(update);
    }

    private void apply(IObjectWrapper update) {
        CameraUpdateFactoryDelegate.Move move = ObjectWrapper.unwrap(update);
        moveCamera(move.apply(this), 3);
    }

    public void moveCamera(CameraPosition position, int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        invalidate();
    }

    public CameraPosition getCameraPosition() throws RemoteException {
        return camera;
    }

    public void setOnCameraMoveStartedListener(CameraMoveStartedListenerWrapper listener) throws RemoteException {
        cameraMoveStartedListener = listener;
    }

    /** Sets the info-window click listener: the stand-in map shows no info windows. */
    public void setOnInfoWindowClickListener(InfoWindowClickListenerWrapper listener) throws RemoteException {
    }

    /** Sets the style; false if it is not a JSON array of style rules. */
    public boolean setMapStyle(MapStyleOptions options) throws RemoteException {
        if (options != null) {
            try {
                new JSONArray(options.json);
            } catch (JSONException e) {
                return false;
            }
        }
        style = options;
        invalidate();
        return true;
    }

    /** The map type. */
    public int getMapType() throws RemoteException {
        return mapType;
    }

    /** The camera that shows {@code bounds} whole, {@code padding} pixels inside each edge of the view. */
    public CameraPosition fit(LatLngBounds bounds, int padding) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet");
        }
        float density = view.getResources().getDisplayMetrics().density;
        double availableWidth = (width - 2.0 * padding) / density;
        double availableHeight = (height - 2.0 * padding) / density;
        if (availableWidth <= 0 || availableHeight <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied");
        }
        double spanX = bounds.getLongitudeSpan() / 360;
        double spanY = Math.abs(y(bounds.southwest.latitude) - y(bounds.northeast.latitude));
        double zoom = Math.min(log2(availableWidth / (256 * spanX)), log2(availableHeight / (256 * spanY)));
        return new CameraPosition(bounds.getCenter(), (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    /** Where {@code point} lies on the view, in pixels (Web Mercator, 256 dp tiles). */
    public float[] project(LatLng point) {
        double scale = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double dx = x(point.longitude) - x(camera.target.longitude);
        dx -= Math.rint(dx); // the shorter way round
        double dy = y(point.latitude) - y(camera.target.latitude);
        return new float[] {(float) (view.getWidth() / 2.0 + dx * scale), (float) (view.getHeight() / 2.0 + dy * scale)};
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
