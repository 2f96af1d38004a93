/*
 * Turns a place into platform intents: a web search for its name and short address, navigation to
 * its coordinates, a shared text with name, address and a geo URI, or a view of the contribution
 * page. Every action goes through startIntent, so a device with no app for the intent gets an
 * error report instead of a crash.
 */
package actions;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.error.ErrorReporter;
import app.place.Poi;

import de.alratia.aroundme.R;

/**
 * What a user can do with a place: each action hands a plain intent to the platform.
 */
public class PoiActions {
    public static void openContribution(Context context) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.brisaria_contribute_url))));
    }

    public static void searchInWeb(Context context, Poi poi) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, poi.name + " " + poi.location.address.getShortAddress());
        startIntent(context, intent);
    }

    public static void navigateTo(Context context, Poi poi) {
        // The navigation URI carries the coordinates joined with a comma, and only an app that
        // handles this scheme can open it.
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + poi.formatCoordinates(","))));
    }

    public static void sendAddress(Context context, Poi poi) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, poi.name);
        intent.putExtra(Intent.EXTRA_TEXT, poi.name + "\n" + poi.location.address + "\n" + "geo:" + poi.formatCoordinates(","));
        // The chooser, titled with the place name, lets the user pick the sharing app each time
        // instead of a stored default.
        startIntent(context, Intent.createChooser(intent, poi.name));
    }

    /** Starts the intent; a device without an app for it only gets a log entry. */
    public static void startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught here, and this relies on the static ErrorReporter
            // instance having been set before any action runs.
            ErrorReporter.getInstance().report(e);
        }
    }
}
