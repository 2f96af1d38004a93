/*
 * Fills a list row from a Poi: icon, name, address, distance, description, extra text and compass.
 * It reads the unit preference, the show-accuracy preference and the current location fix from
 * PoiManager. The distance text is built first and may get an accuracy suffix. The compass then
 * gets the place's bearing, the screen rotation and whether the fix is precise enough to trust.
 */
package views;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.fuel.PoiManager;
import app.icon.IconManager;
import app.place.LocationFix;
import app.place.Poi;
import app.util.AppPreferences;

import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.views.CompassView;

import java.util.Locale;

/**
 * Fills a layout_list_item_poi view with a place.
 */
public class PoiItemViews {
    public static void bind(Context context, View view, Poi poi) {
        ((ImageView) view.findViewById(R.id.listItemIcon)).setImageDrawable(IconManager.getInstance().getIcon(poi).drawable);
        ((TextView) view.findViewById(R.id.listItemName)).setText(poi.name);
        ((TextView) view.findViewById(R.id.listItemAddress)).setText(poi.location.address.toString());

        // the distance in metres from the location the places were fetched for
        String distance = AppPreferences.isKilometers(context)
                ? String.format(Locale.getDefault(), "%.2f km", poi.distance / 1000.0)
                : String.format(Locale.getDefault(), "%.2f mi", poi.distance / 1609.344);
        // This is null before any fix exists; in that case the accuracy suffix is left off and the
        // compass is marked as not accurate enough.
        LocationFix location = PoiManager.getInstance().getLocation();
        boolean showAccuracy = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.show_accuracy_key), false);
        if (showAccuracy && location != null && location.hasAccuracy()) {
            // For example, a place 1234 m away in kilometres with 12.4 m accuracy shows "1.23 km
            // (±12 m)" in an English locale.
            distance += String.format(Locale.getDefault(), " (±%.0f m)", location.getAccuracy());
        }
        ((TextView) view.findViewById(R.id.listItemDistance)).setText(distance);
        ((TextView) view.findViewById(R.id.listItemDescription)).setText(poi.description);
        ((TextView) view.findViewById(R.id.listItemExtra)).setText(poi.extra);

        // the bearing from that location to the place
        CompassView compass = view.findViewById(R.id.listItemCompassView);
        // The orientation set next is the display's rotation index (0 to 3) times 90, so it is 0,
        // 90, 180 or 270 degrees.
        compass.setBearing(poi.bearing);
        // The arrow turns against the screen's rotation too.
        compass.setOrientation(90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation());
        // The compass is trusted only when the fix's error is smaller than the distance; a 50 m
        // accuracy for a place 30 m away gives false.
        compass.setIsAccurateEnough(location != null && location.hasAccuracy() && location.getAccuracy() < poi.distance);
        // Forces a redraw so the compass shows the values just set.
        compass.invalidate();
    }
}
