// Stand-in for the Google Maps lifecycle helper of MapView: queues lifecycle steps until the map's
// delegate exists (the create step makes it), then runs them on it, and hands the map to the
// callbacks waiting for it.
package com.google.android.gms.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class LifecycleHelper {
    /** A lifecycle step; its state orders it (1 create, 4 start, 5 resume). */
    public interface Task {
        int getState();

        void run(LifecycleDelegate delegate);
    }

    public final MapView view;
    public LifecycleDelegate delegate;
    /** The state handed to the create step while no delegate exists. */
    public Bundle savedState;
    private final LinkedList<Task> tasks = new LinkedList<>();
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();

    public LifecycleHelper(MapView view) {
        this.view = view;
    }

    public void runTask(Bundle savedInstanceState, Task task) {
        if (delegate != null) {
            task.run(delegate);
            return;
        }
        if (savedInstanceState != null) {
            if (savedState == null) {
                savedState = new Bundle();
            }
            savedState.putAll(savedInstanceState);
        }
        tasks.add(task);
        if (task instanceof CreateTask) {
            delegate = new LifecycleDelegate(this);
            while (!tasks.isEmpty()) {
                tasks.removeFirst().run(delegate);
            }
            savedState = null;
        }
    }

    /** Drops the queued steps from the end down to {@code state}. */
    public void trimTasks(int state) {
        while (!tasks.isEmpty() && tasks.getLast().getState() >= state) {
            tasks.removeLast();
        }
    }

    /** Shows a notice in place of a map that could not be made. */
    public static void showFallback(MapView view) {
        TextView text = new TextView(view.getContext());
        text.setText("Map not available");
        view.removeAllViews();
        view.addView(text);
    }

    /** Hands the map to {@code callback} on the main thread, once the map exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        deliver();
    }

    void deliver() {
        final GoogleMap map = delegate == null ? null : delegate.map;
        if (map == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final OnMapReadyCallback callback : callbacks) {
            handler.post(() -> callback.onMapReady(map));
        }
        callbacks.clear();
    }
}
