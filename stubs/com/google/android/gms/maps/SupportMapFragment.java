// Stand-in for the Google Maps SupportMapFragment: a fragment whose view is a MapView, driven
// through the fragment's lifecycle; it hands out that view's GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.dynamic.CreateTask;
import com.google.android.gms.dynamic.LifecycleHelper;
import com.google.android.gms.dynamic.ResumeTask;
import com.google.android.gms.dynamic.StartTask;

public class SupportMapFragment extends Fragment {
    private MapView mapView;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    /** Hands the map to {@code callback} on the main thread, once the map exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Unlike the Maps SDK, which throws IllegalStateException when getMapAsync is called off
        // the main thread, this stub makes no thread check and registers the callback from any
        // thread.
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            pending.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getContext());
        LifecycleHelper helper = mapView.lifecycleHelper;
        helper.runTask(savedInstanceState, new CreateTask(helper, savedInstanceState));
        for (OnMapReadyCallback callback : pending) {
            mapView.getMapAsync(callback);
        }
        pending.clear();
        return mapView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.lifecycleHelper.runTask(null, new StartTask(mapView.lifecycleHelper));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.lifecycleHelper.runTask(null, new ResumeTask(mapView.lifecycleHelper));
    }

    @Override
    public void onPause() {
        mapView.lifecycleHelper.delegate.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.lifecycleHelper.delegate.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.lifecycleHelper.delegate.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.lifecycleHelper.delegate.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.lifecycleHelper.delegate.onSaveInstanceState(outState);
        }
    }
}
