/*
 * Map fragment for one POI, read from the fragment arguments. Once the map is ready, setupMap
 * configures controls, callbacks, location display, map type and style, and adds a marker for the
 * POI. When PoiManager has a location, it also fits the camera around that location and the POI.
 * The reset button refits the camera using a different mode.
 */
package app.map.ui;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import app.fuel.PoiManager;
import app.place.Poi;
import app.util.MapUtils;


import display.DimenUtil;

import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.Objects;

public class PoiMapFragment extends BaseMapFragment {

    public Poi poi = null;

    @Override
    public void setupMap() {
        MapUtils.adjustMapControls(mapView);
        MapUtils.setInfoWindowClickHandler(map, getContext());

        map.setCallbacks(PoiManager.getInstance());
        MapUtils.enableMyLocation(map);
        final UiSettings settings = map.getUiSettings();
        Objects.requireNonNull(settings);
        try {
            // A RemoteException from the settings delegate is rethrown as an unchecked exception.
            settings.delegate.setFeatureEnabled(false);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        MapUtils.setMapType(map, 2, getContext());
        MapUtils.applyMapStyle(map, getContext());
        MapUtils.addMarker(map, poi);

        if (PoiManager.getInstance().hasLocation()) {
            addPoiMarkers(1);
        }
    }

    @Override
    public void resetMapCamera() {
        if (map != null && PoiManager.getInstance().hasLocation()) {
            addPoiMarkers(2);
        }
    }

    /**
     * Fits bounds around the current location and a one-element list holding this POI, with 50 dp
     * of padding converted to pixels; setupMap passes mode 1 and resetMapCamera passes mode 2.
     */
    public final void addPoiMarkers(int mode) {
        final ArrayList<Poi> poiList = new ArrayList<>();
        poiList.add(poi);
        MapUtils.fitBoundsAround(mode, map, mapView, PoiManager.getInstance().getLocation(), poiList, (int) DimenUtil.dpToPx(getContext(), 50.0F));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.poi = getArguments().getParcelable("poi");
    }

    @Override
    public int getMapType() {
        return 2;
    }
}
