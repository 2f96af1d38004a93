/*
 * Tests the settings list by hosting SettingsFragment in a bare activity whose package name can be
 * switched to select a flavour. open builds the host, adds the fragment and idles the looper. The
 * helpers then find a row by its preference key, click it, or read its shown texts as one string
 * in which each TextView's text ends with "|". Dialogs are read back as the latest AlertDialog.
 * The cash database update runs against an adapter built for the cash package. tearDown destroys
 * every host and resets the static theme and flavour.
 */
package de.alratia.osmlocator.base.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.FreshApp;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.billing.BillingManager;
import app.fuel.PoiManager;
import app.place.DataChangeReason;
import app.place.LocationFix;
import app.poidb.DbUpdateTask;
import app.poidb.PoiDbAdapter;
import app.util.AppPreferences;
import consent.ConsentManager;
import de.alratia.aroundme.R;
import firebase.FirebaseManager;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Package name of the cash flavour. Both the host and the database adapter report it to get
     * cash behaviour.
     */
    private static final String CASH = "de.alratia.cashgrouplocator";

    /** The main screen's stand-in: an activity of the flavour's package. */
    public static class Host extends AppCompatActivity {
        /**
         * Static so that it holds while the activity is being built; null keeps the real package.
         */
        static String flavour;

        @Override
        public String getPackageName() {
            return flavour != null ? flavour : super.getPackageName();
        }
    }

    private Application app;
    private Host host;
    /**
     * Every host built in a test is kept here, so tearDown destroys all of them, including those
     * replaced by a later open.
     */
    private final List<ActivityController<Host>> hosts = new ArrayList<>();
    private SettingsFragment settings;
    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, and a lambda held only
     * locally could be collected before it fires.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener cancelOnFirstRecord;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
    }

    @After
    public void tearDown() {
        hosts.forEach(ActivityController::destroy);
        // The theme is global, so it is applied again with -1 after each test.
        ThemeManager.applyTheme(-1);
        Host.flavour = null;
    }

    private void open(String flavour) {
        Host.flavour = flavour;
        // setup runs create, start and resume. The controller is kept so that tearDown can destroy
        // it.
        hosts.add(Robolectric.buildActivity(Host.class).setup());
        host = hosts.get(hosts.size() - 1).get();
        settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commit();
        // The commit runs on the main looper, so idling makes sure the list view exists before it
        // is read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches rows by preference key rather than by text. Returns -1 when the entry is not in the
     * list, which tests use to show that it is absent.
     */
    private int position(int key) {
        ListView list = (ListView) settings.getView();
        for (int i = 0; i < list.getCount(); i++) {
            if (app.getString(key).equals(((Preference) list.getItemAtPosition(i)).key)) return i;
        }
        return -1;
    }

    private void click(int key) {
        ((ListView) settings.getView()).performItemClick(null, position(key), position(key));
        idle();
    }

    /** The texts of the row, as shown. */
    private String row(int key) {
        ListView list = (ListView) settings.getView();
        // Builds a fresh row view from the adapter instead of reading a shown child, so rows off
        // the screen can still be read.
        return text(list.getAdapter().getView(position(key), null, list));
    }

    private static String text(View view) {
        // Depth-first: each TextView adds its text followed by "|", so a title and summary give
        // "Theme|Dark|". Any other view adds only its children's texts.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void proEntryStartsThePurchaseAndAPurchaseUnlocksTheProEntries() throws Exception {
        open(null);
        // Before any purchase: the version reads basic, the general category is marked pro only,
        // and its max count row is disabled.
        assertEquals("Version|1.0 basic|", row(R.string.app_version_key));
        assertEquals("General (pro only)|", row(R.string.cat_general_key));
        assertFalse(((ListView) settings.getView()).getAdapter().isEnabled(position(R.string.max_count_key)));

        // With no purchase stored, the first attempt reports an error and the feature level stays
        // at 1.
        click(R.string.unlock_pro_features_key);
        assertEquals(app.getString(R.string.error_purchasing_pro), message());
        assertEquals(1, BillingManager.instance.getFeatureLevel());

        ((b_2) BillingManager.instance.billingClient).purchases.add(
                new Purchase("{\"productId\":\"pro_version\",\"purchaseToken\":\"t1\",\"acknowledged\":false}"));
        // Queries purchases after an unacknowledged pro purchase was added, then idles so the
        // result is applied.
        BillingManager.instance.queryPurchases();
        idle();
        assertEquals(app.getString(R.string.thank_you_for_purchasing_pro), message());
        // At pro level the unlock entry is gone and the general category loses its pro-only mark.
        assertEquals(-1, position(R.string.unlock_pro_features_key));
        assertEquals("General|", row(R.string.cat_general_key));
        assertTrue(((ListView) settings.getView()).getAdapter().isEnabled(position(R.string.max_count_key)));
    }

    @Test
    public void newMaxCountRefetchesTheList() {
        // Pro level is set first because max count is a pro entry. The fix makes the first fetch
        // return more than 10 places.
        BillingManager.instance.setFeatureLevel(2, DataChangeReason.eGenericChange);
        Location location = new Location("gps");
        location.setLatitude(48.52);
        location.setLongitude(9.055);
        location.setAccuracy(5);
        PoiManager.instance.updateUserLocation(new LocationFix(location));
        idle();
        assertTrue(PoiManager.instance.getPois().size() > 10);
        open(null);
        List<Runnable> tasks = new ArrayList<>();
        // Async tasks are collected in this list instead of running, so the test can check that
        // exactly one refetch is queued and then run it itself.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        click(R.string.max_count_key);
        // The first choice is 10 places. Once the task runs, the list holds that many places and
        // the row summary shows 10.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(1, tasks.size());
        tasks.get(0).run();
        idle();
        assertEquals(10, PoiManager.instance.getPois().size());
        assertEquals("Number of places|10|", row(R.string.max_count_key));
    }

    @Test
    public void chosenThemeSetsTheNightMode() {
        open(null);
        click(R.string.theme_key);
        shadowOf(dialog()).clickOnItem(2);
        assertEquals("Theme|Dark|", row(R.string.theme_key));
        // The mask keeps only the night bits of uiMode. Choosing item 2 turns night mode on, and
        // choosing item 1 turns it off.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, host.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        click(R.string.theme_key);
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, host.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void consentTurnsCollectionOnAndItsEntryGoesWithoutAForm() {
        open(null);
        assertFalse(FirebaseManager.instance.measurement.collecting);
        click(R.string.consent_key);
        // Accepting the consent dialog turns measurement collection on.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(FirebaseManager.instance.measurement.collecting);

        // Without a consent form the consent entry is not listed at all, while the change log
        // entry still comes after other rows.
        ConsentManager.instance.consentForm = null;
        open(null);
        assertEquals(-1, position(R.string.consent_key));
        assertTrue(position(R.string.change_log_key) > 0);
    }

    @Test
    public void licencesFollowTheFlavourAndTheDatabaseOnlyTheCashOnes() {
        // Each of the four keys adds one digit, in this order, with 1 meaning shown. The cash
        // flavour gives "0001", only the database category. The default package gives "1010", the
        // licence category and the OSM licence.
        int[] keys = {R.string.cat_licenses_key, R.string.tankerkoenig_license_key, R.string.osm_license_key, R.string.cat_database_key};
        String[] flavours = {"de.alratia.fuellocator", null, CASH};
        String[] shown = {"1110", "1010", "0001"};
        for (int f = 0; f < flavours.length; f++) {
            // Each flavour opens a new host, and the earlier hosts stay alive until tearDown.
            open(flavours[f]);
            StringBuilder found = new StringBuilder();
            for (int key : keys) found.append(position(key) >= 0 ? 1 : 0);
            assertEquals(flavours[f], shown[f], found.toString());
        }
    }

    @Test
    public void changeLogOpens() {
        open(null);
        click(R.string.change_log_key);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The text is gathered from the dialog's whole view tree.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Places near you"));
    }

    private void openCash() {
        // The adapter gets a context that reports the cash package. It replaces the shared
        // instance for the rest of the test.
        PoiDbAdapter.instance = new PoiDbAdapter(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return CASH;
            }
        });
        open(CASH);
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // Names come in _id order, with the "Cashpoint " prefix removed so they compare in short
        // form.
        try (Cursor cursor = PoiDbAdapter.instance.database.rawQuery("SELECT name FROM pois ORDER BY _id", null)) {
            while (cursor.moveToNext()) names.add(cursor.getString(0).replace("Cashpoint ", ""));
        }
        return names;
    }

    @Test
    public void updateAppliesTheNewerRecordsAndShowsVersionAndDate() {
        openCash();
        // Before the update the row shows the stored version 1717 and no known date.
        assertEquals("Update the database|Letztes Update: Unbekannt (Version 1717)|", row(R.string.db_update_key));
        click(R.string.db_update_key);
        // Three newer records are applied, leaving five names without Bahnhof. The row then shows
        // a date and version 1720.
        assertEquals("Es wurden 3 Datensätze aktualisiert!", message());
        assertEquals(List.of("Marktplatz", "Reutlingen", "Berlin", "Neckarbruecke", "Lustnau"), names());
        assertTrue(row(R.string.db_update_key).matches(
                "Update the database\\|Letztes Update: \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d \\(Version 1720\\)\\|"));

        // every record is at or below the version now
        click(R.string.db_update_key);
        // A second run finds nothing newer than 1720 and leaves all five names as they are.
        assertEquals("Es wurden keine Updates gefunden. Die Datenbank ist aktuell!", message());
        assertEquals(5, names().size());
    }

    @Test
    public void failingDeleteOrCancelRollsTheWholeBatchBack() {
        openCash();
        // With Bahnhof already removed, the batch fails. Nothing from it stays: no new names
        // appear and the version remains 1717.
        PoiDbAdapter.instance.database.delete("pois", "name=?", new String[]{"Cashpoint Bahnhof"});
        click(R.string.db_update_key);
        assertEquals("Fehler", shadowOf(dialog()).getTitle().toString());
        assertEquals(List.of("Marktplatz", "Reutlingen", "Berlin"), names());
        assertEquals(1717, AppPreferences.getDbVersion(host));

        // the user cancels the progress dialog once the first record is in
        PoiDbAdapter.instance.database.execSQL("INSERT INTO pois VALUES (2,'Cashpoint Bahnhof','Europaplatz 3','Tuebingen','72072','Cash Group',48.5158,9.0556)");
        // Any preference change while the task runs cancels it through its progress dialog. The
        // isCancelled check stops later changes from cancelling it again.
        cancelOnFirstRecord = (preferences, key) -> {
            if (DbUpdateTask.instance != null && !DbUpdateTask.instance.isCancelled()) {
                DbUpdateTask.instance.progressDialog.cancel();
                idle();
            }
        };
        PreferenceManager.getDefaultSharedPreferences(host).registerOnSharedPreferenceChangeListener(cancelOnFirstRecord);
        click(R.string.db_update_key);
        // Clears any interrupt flag the cancel left on the test thread, so the calls that follow
        // here do not see it.
        Thread.interrupted();
        idle();
        // The cancelled batch is undone: Bahnhof is still there, there are four names, and the
        // version stays 1717.
        assertTrue(names().contains("Bahnhof"));
        assertEquals(4, names().size());
        assertEquals(1717, AppPreferences.getDbVersion(host));
        assertEquals(null, DbUpdateTask.instance);
    }
}
