/*
 * Drives the whole app under Robolectric against the local stub server as a walkthrough that
 * prints and saves results instead of asserting them. It grants the fine location permission,
 * starts the main activity, feeds one simulated GPS fix and waits for the place fetch to leave its
 * unknown state. It then prints each listed place and saves a screenshot. In the cash flavour it
 * also opens settings, clicks the database update entry, waits for the update to finish, prints
 * the dialog message and lists the rows again. It ends on the map with a third screenshot.
 */
package de.alratia.osmlocator.base.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.fuel.PoiManager;
import app.place.LoadStatus;
import app.place.Poi;
import app.poidb.DbUpdateTask;
import app.util.AppPackageUtils;
import de.alratia.aroundme.R;
import stubserver.StubServer;

/**
 * The start command, `mvn test -Dtest=AppStart [-Dflavour=…]`: prints the rows with their
 * descriptions, keeps target/main-*.png; in a cash flavour it also runs the settings' database
 * update, keeps target/settings.png and prints the rows again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Started first so that every request the app makes from here on has a server to answer
        // it.
        StubServer.start();
        // Granted before the activity is built, so its setup already has the location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.52);
        fix.setLongitude(9.055);
        fix.setAccuracy(5);
        // Timestamp set to now and accuracy to 5 m, so the fix is current and has a small radius.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Rows are printed once the fetch status has left eUnknown, or anyway once the wait gives
        // up.
        await(() -> PoiManager.getInstance().getFetchStatus() != LoadStatus.eUnknown);
        printRows(activity);
        screenshot(activity, "target/main-screen.png");

        if (AppPackageUtils.isCashLocatorApp(activity)) {
            // the settings' database entry updates the cash points from the server; the list follows
            shadowOf(activity).clickMenuItem(R.id.menuSettings);
            // Robolectric records the intent from the menu click but does not launch it, so the
            // settings screen is built from that recorded intent.
            Activity settings = Robolectric.buildActivity(AppMainActivity.SettingsActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ListView entries = settings.findViewById(android.R.id.list);
            for (int i = 0; i < entries.getCount(); i++) {
                // Only the row whose preference key is the update key is selected and clicked; its
                // index serves as both position and id.
                if (settings.getString(R.string.db_update_key).equals(((Preference) entries.getItemAtPosition(i)).key)) {
                    entries.setSelection(i);
                    entries.performItemClick(null, i, i);
                }
            }
            // Waits for both conditions: the update task's static instance has been cleared and
            // the list fetch after the update has settled.
            await(() -> DbUpdateTask.instance == null && PoiManager.getInstance().getFetchStatus() != LoadStatus.eUnknown);
            System.out.println("Database: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            screenshot(settings, "target/settings.png");
            settings.finish();
            printRows(activity);
        }
        shadowOf(activity).clickMenuItem(R.id.menuMap);
        screenshot(activity, "target/main-map.png");
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all, idling the main looper each
     * round so posted work runs. On timeout it returns silently, and the caller carries on with
     * whatever state it finds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printRows(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        System.out.println("Fetch: " + PoiManager.getInstance().getFetchStatus() + ", " + list.getCount() + " rows");
        for (int i = 0; i < list.getCount(); i++) {
            Poi poi = (Poi) list.getItemAtPosition(i);
            // The distance has no decimals in a five-wide field, so 123.6 prints as "  124 m".
            // Line breaks in the address and description become spaces, and a null description
            // prints as "null".
            System.out.println(String.format("%5.0f m  %s, %s  %s", poi.distance, poi.name,
                    poi.location.address.toString().replace('\n', ' '), String.valueOf(poi.description).replace('\n', ' ')));
        }
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out the decor at its current size, so that changes made since the last
        // frame are drawn before capture.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
