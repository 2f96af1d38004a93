package app.geocode;

import android.content.Context;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.List;

import app.error.ErrorReporter;
import app.place.Address;
import app.place.LocationFix;
import app.place.UpdateType;
import de.alratia.aroundme.R;

/**
 * Looks up the postal address of a location with the platform geocoder in the background, keeps
 * it under the keys that AppPreferences.loadAddress reads, fills the location's address and tells
 * the listener that details changed. A location without a known address is left as it is.
 */
public class GeocodeTask extends AsyncTask<Void, Void, Address> {
    public final Context context;
    public final LocationFix location;
    public final TaskListener listener;

    public GeocodeTask(Context context, LocationFix location, TaskListener listener) {
        this.context = context;
        this.location = location;
        this.listener = listener;
    }

    @Override
    public Address doInBackground(Void... params) {
        // The coordinates are read once so that the lookup and the keys use the same values.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        try {
            // Asks for at most one result. IOException covers an unreachable service, and
            // IllegalArgumentException covers latitude or longitude out of range.
            List<android.location.Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) return null;
            android.location.Address place = found.get(0);
            // Missing parts become empty strings, so no null is stored in the preferences.
            Address address = new Address(text(place.getThoroughfare()), text(place.getSubThoroughfare()),
                    text(place.getPostalCode()), text(place.getLocality()), text(place.getCountryCode()));
            // Keys join the name with the raw coordinate text, as AppPreferences.loadAddress does.
            String at = "" + latitude + longitude;
            // apply() writes in the background and does not wait for the disk.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(context.getString(R.string.street_key) + at, address.street)
                    .putString(context.getString(R.string.houseNumber_key) + at, address.houseNumber)
                    .putString(context.getString(R.string.postalCode_key) + at, address.postcode)
                    .putString(context.getString(R.string.city_key) + at, address.city)
                    .putString(context.getString(R.string.countryCode_key) + at, address.country)
                    .apply();
            return address;
        } catch (IOException | IllegalArgumentException e) {
            ErrorReporter.getInstance().report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Address address) {
        // Null means no address or a failed lookup; the location keeps its old address and no one
        // is told.
        if (address == null) return;
        // This runs on the main thread, so listeners see the new address when they are notified.
        location.address = address;
        listener.notifyListeners(UpdateType.eDetailsChange);
    }

    private static String text(String part) {
        return part == null ? "" : part;
    }
}
