/*
 * Keeps a Google map in step with the singleton POI manager, as a manager listener while resumed,
 * and runs updateMarkers on every change, resume, camera reset and map setup. updateMarkers
 * compares a stored status (2 nothing found, 3 location only, 4 POIs found) and a key of the
 * manager's request state with the current state. It moves the camera only when the status
 * changes, and otherwise diffs the tracked markers against the POI list. The status is saved to
 * and restored from the instance-state bundle under one key, so a recreated fragment does not
 * reposition the camera again.
 */
package app.map.ui;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import display.DimenUtil;

import app.fuel.PoiListener;
import app.fuel.PoiManager;
import app.icon.IconManager;
import app.place.LocationKey;
import app.place.LocationKind;
import app.place.LocationUpdate;
import app.place.Poi;
import app.place.SearchState;
import app.place.UpdateType;
import app.util.MapUtils;

import de.alratia.aroundme.R;

import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class MainMapFragment extends BaseMapFragment implements PoiListener {
    
    /**
     * Markers currently drawn on the map; a marker is dropped from this list together with its map
     * marker, and the whole list is emptied whenever the map itself is cleared.
     */
    public final ArrayList<Marker> markers = new ArrayList<Marker>();
    
    /** Describes most recent known location update.
     *  The initial status 1 makes the next update re-create the markers.
     */
    public LocationUpdate locationStatus = new LocationUpdate(null, 1);
    
    @Override public int getMapType() {
        return 1; // GoogleMap.MAP_TYPE_NORMAL
    }
    
    /** Callback by POI Manager
     */
    @Override public void onChange(UpdateType updateType) {
        updateMarkers();
    }
    
    /** Callback to setup the map
     */
    @Override public void setupMap() {
        MapUtils.setInfoWindowClickHandler(map, getContext());
        // Hands the map's callbacks to the manager singleton.
        map.setCallbacks(PoiManager.getInstance());
        UiSettings settings = map.getUiSettings();
        try {
            // Turns a UI setting off through the settings delegate; a RemoteException from the map
            // service is rethrown unchecked as RuntimeRemoteException, as every delegate call in
            // this class does.
            settings.delegate.setFeatureEnabled(false);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // Draws the current manager state now that map exists, because earlier updates returned
        // early while map was null.
        updateMarkers();
    }
    
    @Override public void resetMapCamera() {
        // Type 1 equals none of the statuses 2–4, so the following update repositions the camera
        // even when the manager state is unchanged.
        locationStatus.type = 1;
        updateMarkers();
    }
    
    /**
     * Moves the camera and syncs the markers with the POI manager's state.
     */
    public final void updateMarkers() {
        
        // Before setupMap the map is null and the whole update is skipped; setupMap repeats the
        // call.
        if (map != null) {
            MapUtils.enableMyLocation(map);
            
            ((FloatingActionButton)getView().findViewById(R.id.fabResetMap)).setImageResource(
                PoiManager.getInstance().requestState.kind == LocationKind.eUserLocation
                        ? R.drawable.ic_fab_reset_map_ul 
                        : R.drawable.ic_fab_reset_map_sl);
            
            MapUtils.setMapType(map, 1, getContext());
            MapUtils.applyMapStyle(map, getContext());
            
            // A different request state, for example a switch between user and searched location,
            // resets the status to 1 so the camera is moved to the new location.
            if (locationStatus.key == null || !locationStatus.key.equals(PoiManager.getInstance().requestState)) {
                locationStatus = new LocationUpdate(new LocationKey(PoiManager.getInstance().requestState), 1);
            }
            
            // Status 4: POIs found
            if (PoiManager.getInstance().hasPois()) {
                if (locationStatus.type != 4) {
                    // Fits the camera around the location and at most the first five POIs with 25
                    // dp padding: with 12 POIs only indices 0–4 count, with 3 POIs all three do.
                    // This happens only on entering status 4, so later POI updates leave the
                    // camera where the user put it.
                    MapUtils.fitBoundsAround(2, map, getView(), 
                        PoiManager.getInstance().getLocation(),
                        PoiManager.getInstance().getPois().subList(0, Math.min(PoiManager.getInstance().getPois().size(), 5)), 
                        (int)DimenUtil.dpToPx(getContext(), 25));
                }
                
                // Working set of POIs that still lack a marker; each POI matched by an existing
                // marker is taken out of it.
                HashSet<Poi> copy = new HashSet<Poi>(PoiManager.getInstance().getPois());
                
                // Remove markers for lost POIs. Replace icons of remaining ones.
                Iterator<Marker> itr = markers.iterator();
                
                while (itr.hasNext()) {
                    
                    boolean remove = true;
                    
                    Marker m = itr.next();
                    
                    // A marker matches a POI only when both position and title are equal; the
                    // match gets a fresh icon and the address as snippet. Each marker scans the
                    // set, so the cost grows with markers times POIs.
                    for (Poi poi : copy) {
                        boolean matches;
                        try {
                            matches = m.delegate.getPosition().equals(poi.location.toLatLng())
                                    && m.delegate.getTitle().equals(poi.name);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                        if (matches) {
                            remove = false;
                            BitmapDescriptor icon = IconManager.getInstance().getIcon(poi).getDescriptor();
                            try {
                                m.delegate.setIcon(icon == null ? null : icon.wrapper);
                                m.delegate.setSnippet(poi.location.address.toString());
                            } catch (RemoteException e) {
                                throw new RuntimeRemoteException(e);
                            }
                            // Taking the POI out before breaking means a second marker with the
                            // same position and title finds no match and is removed, so duplicates
                            // do not survive.
                            copy.remove(poi);
                            break;
                        }
                    }
                    
                    // Remove marker
                    if (remove) {
                        try {
                            m.delegate.remove();
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                        // Removal goes through the iterator because the list is modified while it
                        // is being iterated.
                        itr.remove();
                    }
                }
                
                // Copy contains now only remaining POIs for which no marker is set at this point... Add them.
                for (Poi poi : copy) { 
                    // Every POI still in the set had no matching marker, so a new marker is added
                    // and tracked.
                    markers.add(MapUtils.addMarker(map, poi));
                }
                
                locationStatus.type = 4;

            // Status 3: only a location found
            } else if (PoiManager.getInstance().hasLocation()) {
                if (locationStatus.type != 3) {
                    // Status 3 zooms onto the location and drops all markers, only on entry into
                    // that status.
                    MapUtils.zoomToPoint(2, map, PoiManager.getInstance().getLocation());
                    try {
                        // Clearing the map removes every marker, so the tracked list is emptied as
                        // well to keep the two equal.
                        map.delegate.clear();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    markers.clear();
                }
                locationStatus.type = 3;

            // Status 2: nothing found
            } else {
                if (locationStatus.type != 2) {
                    // Status 2 shows latitude and longitude 0,0 at zoom 2.
                    MapUtils.moveCamera(2, map, CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2.0f));
                    try {
                        map.delegate.clear();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    markers.clear();
                }
                locationStatus.type = 2;
            }
        }
    }
    
    /**
     *
     * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState != null) {
            // Restores the status written by onSaveInstanceState; without a bundle the field keeps
            // its initial status 1.
            locationStatus = savedInstanceState.getParcelable("locationUpdateStatus");
        }
    }
    
    @Override public void onStatusChanged(LocationKind kind) {}
    @Override public void onProgress(SearchState progress) {}
    @Override public void onOrientationChanged(float azimuth) {}
    
    /**
     * @see androidx.fragment.app.Fragment#onPause()
     */
    @Override public void onPause() {
        super.onPause();
        // No callbacks arrive while paused; onResume adds the listener back and catches up with a
        // direct update.
        PoiManager.getInstance().listeners.remove(this);
    }
    
    /**
     * @see androidx.fragment.app.Fragment#onResume()
     */
    @Override public void onResume() {
        super.onResume();
        PoiManager.getInstance().listeners.add(this);
        updateMarkers();
    }
    
    /**
     * @see androidx.fragment.app.Fragment#onSaveInstanceState(Bundle)
     */
    @Override public void onSaveInstanceState(final Bundle out) {
        super.onSaveInstanceState(out);
        out.putParcelable("locationUpdateStatus", locationStatus);
    }
}
