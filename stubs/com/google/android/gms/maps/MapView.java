// Stand-in for the Google Maps MapView: a view that hands out one GoogleMap once its lifecycle
// helper `lifecycleHelper` has run the create step. It draws a plain background (light for the normal map, dark
// green for satellite and hybrid), the markers' icons at their projected positions and the
// my-location dot, so a screenshot shows them.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.model.internal.MarkerDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.LifecycleHelper;
import com.google.android.gms.maps.internal.GoogleMapDelegate;

public class MapView extends FrameLayout {
    public final LifecycleHelper lifecycleHelper = new LifecycleHelper(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here; the library's getMapAsync throws off the main thread.
        lifecycleHelper.getMapAsync(callback);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GoogleMapDelegate map = lifecycleHelper.delegate == null || lifecycleHelper.delegate.map == null ? null : lifecycleHelper.delegate.map.delegate;
        canvas.drawColor(map != null && (map.mapType == 2 || map.mapType == 4) ? Color.rgb(46, 74, 52) : Color.rgb(236, 232, 222));
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (MarkerDelegate marker : map.markers) {
            float[] point = map.project(marker.position);
            Bitmap icon = ObjectWrapper.unwrap(marker.icon);
            if (icon != null) {
                canvas.drawBitmap(icon, point[0] - marker.anchorU * icon.getWidth(), point[1] - marker.anchorV * icon.getHeight(), null);
            } else {
                paint.setColor(Color.rgb(219, 68, 55));
                canvas.drawCircle(point[0], point[1] - 12 * density, 8 * density, paint);
            }
        }
        Location location = map.myLocation;
        if (map.myLocationEnabled && location != null) {
            float[] point = map.project(new LatLng(location.getLatitude(), location.getLongitude()));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point[0], point[1], 8 * density, paint);
            paint.setColor(Color.rgb(66, 133, 244));
            canvas.drawCircle(point[0], point[1], 6 * density, paint);
        }
    }
}
