/*
 * Retries a camera fit that failed because the map view had no size yet. MapUtils.fitBoundsAround
 * registers it with the bounds, padding cap and move mode; on each layout change it recomputes the
 * padding, and once that is non-zero it unregisters itself and moves the camera exactly once.
 */
package app.util;

import android.view.View;

import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

public class ViewSizeLayoutListener implements View.OnLayoutChangeListener {
    public final View mapViewContainer;
    public final int maxPadding;
    public final LatLngBounds bounds;
    public final GoogleMap map;
    public final int instant;

    public ViewSizeLayoutListener(View mapViewContainer, int maxPadding, int instant, GoogleMap map, LatLngBounds bounds) {
        this.mapViewContainer = mapViewContainer;
        this.maxPadding = maxPadding;
        this.instant = instant;
        this.map = map;
        this.bounds = bounds;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // padding cannot be zero
        int padding = Math.min(Math.min(mapViewContainer.getWidth() / 3, mapViewContainer.getHeight() / 3), maxPadding);
        if (padding != 0) {
            // Removing itself first means later layout changes do not move the camera again; while
            // width or height stays below 3 pixels, or if maxPadding is 0, padding stays 0 and it
            // keeps waiting.
            mapViewContainer.removeOnLayoutChangeListener(ViewSizeLayoutListener.this);
            MapUtils.moveCamera(instant, map, CameraUpdateFactory.newLatLngBounds(bounds, padding));
        }
    }
}
