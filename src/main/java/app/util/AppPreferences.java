/*
 * Typed getters and setters over the default shared preferences, with key names taken from string
 * resources. Some keys are composed: satellite flags add a map type name, filters add an index,
 * and addresses add the coordinates, so each setter and its getter must build the same key. Writes
 * go through apply(), so they are written to disk asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import de.alratia.aroundme.R;

import app.place.Address;

import java.util.Locale;

public class AppPreferences {
    public static void setSatellite(Context context, int type, boolean is_satellite) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The key is the base key plus "_" plus the map type name; isSatellite builds the
        // identical key, so both must stay in sync.
        editor.putBoolean(context.getResources().getString(R.string.is_satellite_key) + "_" + MapTypeNames.of(type), is_satellite);

        editor.apply();
    }

    public static boolean[] getFilters(Context context) {
        // When nothing has been saved, 15 filters are assumed, and every missing entry reads as
        // true, so new installs start with all filters enabled.
        int filter_size = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.filter_key) + "_size", 15);
        boolean[] filter = new boolean[filter_size];
        for (int i = 0; i < filter_size; i++)
            filter[i] = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.filter_key) + "_" + i, true);
        return filter;
    }

    public static void setFilters(Context context, boolean[] filter) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The size is stored with the entries so getFilters reads back exactly this many; after
        // shrinking, higher-index entries stay in storage but are no longer read.
        editor.putInt(context.getResources().getString(R.string.filter_key) + "_size", filter.length);
        for (int i = 0; i < filter.length; i++)
            editor.putBoolean(context.getResources().getString(R.string.filter_key) + "_" + i, filter[i]);
        editor.apply();
    }

    public static int getMaxCount(Context context) {
        // The value is stored as a string and parsed here, so a non-numeric stored value throws
        // NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.max_count_key), context.getResources().getString(R.string.value_20)));
    }

    public static boolean isSatellite(Context context, int type) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.is_satellite_key) + "_" + MapTypeNames.of(type), false);
    }

    public static boolean isKilometers(Context context) {
        String unitOfLength = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.unit_of_length_key), context.getResources().getString(R.string.value_default));
        // An explicit kilometers choice wins; the default choice means kilometers for every locale
        // except exactly Locale.US, so en_GB gives true and en_US gives false.
        return unitOfLength.equals(context.getResources().getString(R.string.value_kilometers)) || (unitOfLength.equals(context.getResources().getString(R.string.value_default)) && !Locale.getDefault().equals(Locale.US));
    }

    public static Address loadAddress(Context context, double latitude, double longitude) {
        // Keys append the coordinates' string forms directly, e.g. latitude 52.5 and longitude
        // 13.4 give key + "52.513.4"; absent fields read as "".
        String street = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.street_key) + latitude + longitude, "");
        String houseNumber = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.houseNumber_key) + latitude + longitude, "");
        String postalCode = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.postalCode_key) + latitude + longitude, "");
        String city = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.city_key) + latitude + longitude, "");
        String countryCode = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.countryCode_key) + latitude + longitude, "");

        return new Address(street, houseNumber, postalCode, city, countryCode);
    }

    public static boolean hasAddress(Context context, double latitude, double longitude) {
        // Only the street key is checked, so an address counts as stored if its street was saved,
        // whatever the other fields hold.
        return PreferenceManager.getDefaultSharedPreferences(context).contains(context.getResources().getString(R.string.street_key) + latitude + longitude);
    }

    public static int getDbVersion(Context context) {
        // -1 means no version has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getResources().getString(R.string.db_version), -1);
    }

    public static void setDbVersion(Context context, int db_version) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Passing -1 removes the key, so a later getDbVersion returns the -1 default again.
        if (db_version != -1)
            editor.putInt(context.getResources().getString(R.string.db_version), db_version);
        else {
            editor.remove(context.getResources().getString(R.string.db_version));
        }
        editor.apply();
    }

    public static int getThemeMode(Context context, String prefThemeValue) {
        int mode;
        if (prefThemeValue.equals(context.getString(R.string.value_theme_light)))
            mode = 1; // night mode off
        else if (prefThemeValue.equals(context.getString(R.string.value_theme_dark)))
            mode = 2; // night mode on
        else {
            // Any value that is neither light nor dark, including an unknown one, falls back to
            // following the system on Android 10 (Q) and later, and to battery saver before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                mode = -1; // follow system
            else
                mode = 3; // follow battery saver
        }
        return mode;
    }

    public static long getDbUpdateDate(Context context) {
        // -1 means no update date has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getResources().getString(R.string.db_update_date), -1);
    }

    public static void saveDbVersion(Context context, int version) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Unlike setDbVersion, this always writes the value, even -1.
        editor.putInt(context.getResources().getString(R.string.db_version), version);
        editor.apply();
    }
}
