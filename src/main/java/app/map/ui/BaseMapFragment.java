/*
 * Base fragment that hosts a Google MapView with two floating buttons: one switches between normal
 * and satellite map and stores the choice, the other calls resetMapCamera. onCreateView inflates
 * the layout, runs the map view's create task and requests the map asynchronously. onMapReady then
 * stores the GoogleMap and calls the subclass's setupMap. The fragment lifecycle callbacks are
 * passed to the map view's lifecycle helper, either to its delegate when one exists or as queued
 * tasks and saved state otherwise. Subclasses supply setupMap and getMapType, which keys the
 * stored layer choice, and may override resetMapCamera.
 */
package app.map.ui;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.fuel.PoiManager;
import app.place.LocationKind;
import app.util.AppPackageUtils;
import app.util.AppPreferences;
import app.util.MapUtils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import display.DimenUtil;

import de.alratia.aroundme.R;

import java.util.Objects;

import com.google.android.gms.dynamic.CreateTask;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.LifecycleHelper;
import com.google.android.gms.dynamic.ResumeTask;
import com.google.android.gms.dynamic.StartTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public abstract class BaseMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Set in onCreateView; every lifecycle method except onLowMemory reads it without a null
     * check, so they assume the view has been created.
     */
    public MapView mapView = null;
    /**
     * Null until onMapReady runs, which is why the layer button checks it before use.
     */
    public GoogleMap map = null;
    public FloatingActionButton layerButton = null;
    public FloatingActionButton resetButton = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.layout_fragment_poi_base_map, container, false);
        final MapView createdMapView = result.findViewById(R.id.mapView);
        // The field is assigned before the null check, so a layout without the map view leaves
        // mapView null and throws here.
        mapView = createdMapView;
        Objects.requireNonNull(createdMapView);
        // The current thread policy is saved and replaced with one that permits everything while
        // the create task runs; the finally block restores it even if the task throws.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            final LifecycleHelper helper = createdMapView.lifecycleHelper;
            helper.runTask(savedInstanceState, new CreateTask(helper, savedInstanceState));
            // If the helper still has no delegate after the create task, the map view shows its
            // fallback content instead of a map.
            if (createdMapView.lifecycleHelper.delegate == null) {
                LifecycleHelper.showFallback(createdMapView);
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
        // The map arrives later through onMapReady, and map stays null until then.
        mapView.getMapAsync(this);
        layerButton = result.findViewById(R.id.fabChangeLayer);

        resetButton = result.findViewById(R.id.fabResetMap);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                resetMapCamera();
            }
        });

        // The icon shows the layer a tap switches to: the map icon while satellite is stored as
        // active, the satellite icon otherwise.
        layerButton.setImageResource(AppPreferences.isSatellite(getContext(), getMapType()) ? R.drawable.ic_fab_map : R.drawable.ic_fab_satellite);
        layerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Switch map type
                if (map != null) {
                    // The stored preference, keyed by getMapType, decides the current layer, so
                    // each subclass keeps its own setting.
                    if (AppPreferences.isSatellite(getContext(), getMapType())) {
                        // Use normal map
                        map.setMapType(1);
                        layerButton.setImageResource(R.drawable.ic_fab_satellite);
                        // Memorize map type setting
                        AppPreferences.setSatellite(getContext(), getMapType(), false);
                    } else {
                        // Use satellite view
                        map.setMapType(4);
                        layerButton.setImageResource(R.drawable.ic_fab_map);
                        // Memorize map type setting
                        AppPreferences.setSatellite(getContext(), getMapType(), true);
                    }
                }
            }
        });

        // On a watch the reset button moves to the bottom centre with an 8 dp bottom margin and no
        // side margins, and the layer button is hidden.
        if (AppPackageUtils.isWatch(getContext())) {
            // Adjust FAB placement
            final CoordinatorLayout.LayoutParams resetLayoutParams = (CoordinatorLayout.LayoutParams) resetButton.getLayoutParams();
            resetLayoutParams.setMarginStart(0);
            resetLayoutParams.setMarginEnd(0);
            resetLayoutParams.setMargins(0, 0, 0, (int) DimenUtil.dpToPx(getContext(), 8.0F));
            // bottom, horizontally centred
            resetLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            layerButton.setVisibility(View.GONE);
        }

        MapUtils.adjustMapControls(mapView);
        return result;
    }

    @Override
    public void onPause() {
        // The pause goes to the delegate before super.onPause; without a delegate, trimTasks is
        // called on the helper instead.
        final LifecycleHelper helper = mapView.lifecycleHelper;
        final LifecycleDelegate delegate = helper.delegate;
        if (delegate != null) {
            delegate.onPause();
        } else {
            helper.trimTasks(5);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        final LifecycleHelper helper = mapView.lifecycleHelper;
        helper.runTask(null, new ResumeTask(helper));
        final FloatingActionButton resetButton = getView().findViewById(R.id.fabResetMap);
        // The reset icon depends on whether the current request's location kind is the user
        // location.
        resetButton.setImageResource(PoiManager.getInstance().requestState.kind == LocationKind.eUserLocation ? R.drawable.ic_fab_reset_map_ul : R.drawable.ic_fab_reset_map_sl);
    }

    @Override
    public void onStart() {
        super.onStart();
        final LifecycleHelper helper = mapView.lifecycleHelper;
        helper.runTask(null, new StartTask(helper));
    }

    @Override
    public void onStop() {
        super.onStop();
        final LifecycleHelper helper = mapView.lifecycleHelper;
        final LifecycleDelegate delegate = helper.delegate;
        if (delegate != null) {
            delegate.onStop();
        } else {
            helper.trimTasks(4);
        }
    }

    @Override
    public void onDestroy() {
        final LifecycleHelper helper = mapView.lifecycleHelper;
        final LifecycleDelegate delegate = helper.delegate;
        if (delegate != null) {
            delegate.onDestroy();
        } else {
            helper.trimTasks(1);
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            // Without a delegate, low memory is ignored.
            final LifecycleDelegate delegate = mapView.lifecycleHelper.delegate;
            if (delegate != null) {
                delegate.onLowMemory();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        final LifecycleHelper helper = mapView.lifecycleHelper;
        final LifecycleDelegate delegate = helper.delegate;
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        } else {
            // Without a delegate, the helper's saved state is copied into outState so it is kept
            // across another save and restore.
            final Bundle savedState = helper.savedState;
            if (savedState != null) {
                outState.putAll(savedState);
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        setupMap();
    }

    /**
     * Called from onMapReady, so map is already set when this runs.
     */
    public abstract void setupMap();

    /**
     * Used as the key for the stored satellite setting.
     */
    public abstract int getMapType();

    /**
     * Run by the reset button; does nothing unless a subclass overrides it.
     */
    public void resetMapCamera() {

    }
}
