/*
 * Helpers over GoogleMap that go through its delegate and turn RemoteException into
 * RuntimeRemoteException. addMarker stores each Poi as its marker's tag, which the watch click
 * handler later unwraps to open the details screen. Camera helpers share moveCamera, where instant
 * 1 jumps and other values animate; fitBoundsAround falls back to ViewSizeLayoutListener when the
 * view has no size yet. appliedMapStyles remembers the style resource applied to each map, so
 * applyMapStyle reloads JSON only when the preference result changes.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.internal.MarkerDelegate;
import com.google.maps.android.SphericalUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.error.ErrorReporter;
import app.fuel.PoiManager;
import app.icon.IconManager;
import app.icon.PinIconDrawable;
import app.place.Poi;
import app.place.LocationFix;
import app.place.MarkerStyle;

import display.DimenUtil;
import com.google.android.gms.dynamic.ObjectWrapper;

import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.activities.WearDetailsActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.InfoWindowClickListenerWrapper;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.maps.model.Marker;

public class MapUtils {
    /**
     * Maps each GoogleMap to the raw resource id of its last successfully applied style; entries
     * are only added, in applyMapStyle.
     */
    public static final HashMap<GoogleMap, Integer> appliedMapStyles = new HashMap<>();

    /**
     * This is an extension function for the external map library.
     * Use this instead of map.addMarker().
     */
    public static Marker addMarker(GoogleMap map, Poi poi) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon = IconManager.getInstance().getIcon(poi).getDescriptor();
        // Anchor (0.5, 1.0) puts the bottom center of the icon on the position, so the pin's tip
        // marks the location.
        markerOptions.anchorU = 0.5f;
        markerOptions.anchorV = 1.0f;
        markerOptions.position = poi.location.toLatLng();
        markerOptions.title = poi.name;
        markerOptions.snippet = poi.location.address.toString();
        Marker marker;
        try {
            Preconditions.checkNotNull(markerOptions, "MarkerOptions must not be null.");
            // The marker is created through the map delegate, which must be non-null.
            MarkerDelegate markerDelegate = map.delegate.addMarker(markerOptions);
            if (markerDelegate != null) {
                marker = new Marker(markerDelegate);
            } else {
                marker = null;
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // store the poi as the marker's tag
        try {
            // The Poi is wrapped as the tag so setInfoWindowClickHandler can unwrap it and cast it
            // back to Poi.
            marker.delegate.setTag(new ObjectWrapper<>(poi));
            return marker;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Adjusts the position of the map controls on the right.
     */
    public static void adjustMapControls(View mapView) {
        if (mapView != null) {
            // Looks up the child view with id 1 and treats its parent as the controls container;
            // each lookup is null-checked, so a different layout simply leaves everything
            // unchanged.
            View zoomControls = mapView.findViewById(Integer.parseInt("1"));
            if (zoomControls != null
                    && zoomControls.getParent() != null) {
                View mapControls = (View) zoomControls.getParent();
                View locationButton = mapControls.findViewById(Integer.parseInt("4"));
                if (locationButton != null) {
                    // The cast assumes the button sits in a RelativeLayout; other layout params
                    // would throw ClassCastException.
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                    // position on right top
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // A rule value of 0 clears bottom alignment, so only the top rule applies and
                    // the button is placed at the top instead of being held to both edges.
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    // Top and right margins of 16 dp, converted to pixels for this view's density.
                    rlp.setMargins(0, (int) DimenUtil.dpToPx(mapView.getContext(), 16.0F), (int) DimenUtil.dpToPx(mapView.getContext(), 16.0F), 0);
                }
            }
        }
    }

    /**
     * Renders the pin drawable into a bitmap.
     */
    public static Bitmap renderDrawableToBitmap(Context context, MarkerStyle markerStyle) {
        PinIconDrawable drawable = new PinIconDrawable(context, markerStyle);
        // The bitmap takes the drawable's intrinsic size; createBitmap throws if either dimension
        // is zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void enableMyLocation(GoogleMap map) {
        try {
            map.setCallbacks(PoiManager.getInstance());
            // The location layer is turned on only if PoiManager already holds a location,
            // otherwise it is switched off.
            boolean follow = PoiManager.getInstance().hasLocation();
            try {
                map.delegate.setMyLocationEnabled(follow);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } catch (SecurityException se) {
            // A SecurityException, which the platform throws when location permission is missing,
            // is reported and not rethrown, so the map just stays without the location layer.
            ErrorReporter.getInstance().report(se);
        }
    }

    public static void moveCamera(int instant, GoogleMap map, CameraUpdate cameraUpdate) {
        // Only the value 1 means an instant jump; every other value animates.
        if (instant == 1) {
            try {
                Preconditions.checkNotNull(cameraUpdate, "CameraUpdate must not be null.");
                map.delegate.moveCamera(cameraUpdate.wrapper);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            try {
                Preconditions.checkNotNull(cameraUpdate, "CameraUpdate must not be null.");
                map.delegate.animateCamera(cameraUpdate.wrapper);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    public static void zoomToPoint(int instant, GoogleMap map, LocationFix point) {
        // Zoom level 15 at the given point.
        moveCamera(instant, map, CameraUpdateFactory.newLatLngZoom(point.toLatLng(), 15));
    }

    public static void fitBoundsAround(final int instant, final GoogleMap map, final View mapViewContainer, final LocationFix point, final List<Poi> pois, final int maxPadding) {
        // The radius is the distance from the point to the last poi in the list, so list order
        // decides the zoom; an empty list throws IndexOutOfBoundsException.
        float maxDistance = pois.get(pois.size() - 1).location.distanceTo(point);
        LatLng center = point.toLatLng();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        double distance = maxDistance;
        // Offsets north, east, south and west by the radius give a box around the circle; with
        // 1000 m each side reaches about 1000 m from the center.
        builder.include(SphericalUtil.computeOffset(center, distance, 0.0));
        builder.include(SphericalUtil.computeOffset(center, distance, 90.0));
        builder.include(SphericalUtil.computeOffset(center, distance, 180.0));
        builder.include(SphericalUtil.computeOffset(center, distance, 270.0));
        LatLngBounds bounds = builder.build();

        try {
            // may throw if map not ready
            int padding = Math.min(Math.min(mapViewContainer.getWidth() / 3, mapViewContainer.getHeight() / 3), maxPadding);
            // A bounds update needs a laid-out map; if it throws IllegalStateException, the
            // listener below retries with the same bounds on a later layout pass.
            moveCamera(instant, map, CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } catch (IllegalStateException e) {
            // retry once the view has been laid out
            mapViewContainer.addOnLayoutChangeListener(new ViewSizeLayoutListener(mapViewContainer, maxPadding, instant, map, bounds));
        }
    }

    public static void applyMapStyle(GoogleMap map, Context context) {
        // Null means no style has yet been applied successfully to this map.
        Integer appliedMapStyle = appliedMapStyles.get(map);

        // Light is the default; the system option becomes dark only when the current configuration
        // reports night mode.
        int mapStyleId = R.raw.maps_style_light;
        String prefMapStyle = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.map_style_key), context.getResources().getString(R.string.value_map_style_default));
        if (prefMapStyle.equals(context.getString(R.string.value_map_style_light))) {
            mapStyleId = R.raw.maps_style_light;
        } else if (prefMapStyle.equals(context.getString(R.string.value_map_style_dark))) {
            mapStyleId = R.raw.maps_style_dark;
        } else if (prefMapStyle.equals(context.getString(R.string.value_map_style_silver))) {
            mapStyleId = R.raw.maps_style_silver;
        } else if (prefMapStyle.equals(context.getString(R.string.value_map_style_retro))) {
            mapStyleId = R.raw.maps_style_retro;
        } else { // system
            boolean nightModeEnabledInSystem = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (nightModeEnabledInSystem)
                mapStyleId = R.raw.maps_style_dark;
        }

        // The Integer is unboxed for the comparison, so the JSON is read and sent only when the
        // chosen resource differs from the one last applied.
        if (appliedMapStyle == null || appliedMapStyle != mapStyleId) {
            InputStream in = context.getResources().openRawResource(mapStyleId);
            MapStyleOptions mapStyle;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads the whole raw resource into memory in 1024-byte chunks and decodes it as
                // UTF-8.
                IOUtils.copyStream(in, out, true, 1024);
                mapStyle = new MapStyleOptions(new String(out.toByteArray(), "UTF-8"));
            } catch (IOException e) {
                // Read failures surface as Resources.NotFoundException naming the resource id.
                throw new Resources.NotFoundException("Failed to read resource " + mapStyleId + ": " + e);
            }
            boolean styleApplied;
            try {
                styleApplied = map.delegate.setMapStyle(mapStyle);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // The choice is cached only if the map accepted the style, so a rejected style is
            // tried again on the next call.
            if (styleApplied)
                appliedMapStyles.put(map, mapStyleId);
        }
    }

    public static void setMapType(GoogleMap map, int mapType, Context context) {
        // 4: hybrid, 1: normal
        int targetMapType = AppPreferences.isSatellite(context, mapType) ? 4 : 1;
        int currentMapType;
        try {
            currentMapType = map.delegate.getMapType();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // setMapType is called only on a change, so repeated calls with an unchanged preference
        // leave the map alone.
        if (currentMapType != targetMapType)
            map.setMapType(targetMapType);
    }

    public static void setInfoWindowClickHandler(GoogleMap map, Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The same watch feature check as AppPackageUtils.isWatch decides between the two click
        // behaviors.
        boolean isWear = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);

        if (isWear) {
            // on a watch, a marker click opens the details of its poi
            map.setOnMarkerClickListener(marker -> {
                Intent intent = new Intent(context, WearDetailsActivity.class);
                Object tag;
                try {
                    tag = ObjectWrapper.unwrap(marker.delegate.getTag());
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                // Relies on addMarker having stored a Poi tag; returning true consumes the click,
                // so the default marker behavior does not run.
                intent.putExtra("poi", (Poi) tag);
                context.startActivity(intent);
                return true;
            });
        } else {
            GoogleMap.OnInfoWindowClickListener listener = new GoogleMap.OnInfoWindowClickListener() {};
            try {
                map.delegate.setOnInfoWindowClickListener(new InfoWindowClickListenerWrapper(listener));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }
}
