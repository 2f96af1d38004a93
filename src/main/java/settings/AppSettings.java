/*
 * Holds three flags read from bool resources when an instance is made. getInstance returns
 * whatever was last assigned to the static field, and that stays null until something sets it.
 */
package settings;

import android.content.Context;

import de.alratia.aroundme.R;

/**
 * Build-time switches of the app, read once from bool resources.
 */
public class AppSettings {
    /**
     * The test setup resets this to null so that the application creates it again.
     */
    public static AppSettings instance;

    public boolean showUnconfirmedPOIs;
    public boolean hideUnnamedPlaces;
    public boolean hideWebSearch;

    public AppSettings(Context context) {
        showUnconfirmedPOIs = context.getResources().getBoolean(R.bool.show_unconfirmed_pois);
        hideUnnamedPlaces = context.getResources().getBoolean(R.bool.hide_unnamed_places);
        hideWebSearch = context.getResources().getBoolean(R.bool.hide_web_search);
    }

    public static AppSettings getInstance() {
        return instance;
    }
}
