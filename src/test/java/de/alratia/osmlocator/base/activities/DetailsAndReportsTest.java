/*
 * Tests the place details screen and the two report screens under Robolectric against the stub
 * server. Each test starts from FreshApp, with a user fix set directly on PoiManager. It opens an
 * activity with a Poi in the "poi" extra and idles the main looper so that loads posted there
 * finish. Menu actions are checked through the intent the app tried to start, which nextStarted
 * turns into text. Sent reports are checked by reading the last line the stub server wrote to its
 * reports file. StubServer.fail makes one path fail, and StubServer.start brings back normal
 * answers.
 */
package de.alratia.osmlocator.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.FreshApp;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;

import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.billing.BillingManager;
import app.fuel.PoiManager;
import app.map.ui.PoiMapFragment;
import app.place.Address;
import app.place.DataSource;
import app.place.LocationFix;
import app.place.Poi;
import app.util.AppPreferences;
import de.alratia.aroundme.R;
import settings.AppSettings;
import stubserver.StubServer;

/** Place details (J8), street-level images (J9) and the two report screens (J11, J12). */
@RunWith(RobolectricTestRunner.class)
public class DetailsAndReportsTest {
    /**
     * Set anew before each test. Intents are built against it and expected texts are read from its
     * resources.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        // The user position for every test. The map assertions expect the camera to sit on exactly
        // these coordinates.
        PoiManager.instance.userLocationState.location = fix(48.5190, 9.0530);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every fix carries the same address, so places built here differ only in their coordinates.
     */
    private static LocationFix fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new LocationFix(location, new Address("Am Markt", "1", "72070", "Tuebingen", "DE"));
    }

    private static Poi poi(double latitude, double longitude) {
        // Only the coordinates vary between places. The name and every other argument are the same
        // in all tests.
        return new Poi("Sparkasse Marktplatz", fix(latitude, longitude), 280, 60, "", new DataSource(2, "", "atm", new Bundle()));
    }

    private <T extends Activity> T start(Class<T> type, Poi poi) {
        // The place is passed in the intent under the key "poi". A null place is passed as it is,
        // as the missing-place report does.
        T activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra("poi", poi)).setup().get();
        idle();
        return activity;
    }

    private String nextStarted(Activity activity, int menuItem) {
        // Each call takes the next recorded start. If the click started nothing, the intent is
        // null and the following lines throw.
        shadowOf(activity).clickMenuItem(menuItem);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Gives the action and one payload. For a chooser this is the EXTRA_TEXT of the wrapped
        // intent. Otherwise it is the data URI, or the "query" extra when there is no URI, as for
        // a web search.
        return intent.getAction() + " " + (intent.getAction().equals(Intent.ACTION_CHOOSER)
                ? ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                : intent.getDataString() != null ? intent.getDataString() : intent.getStringExtra("query"));
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        // Each coordinate is compared within 1e-9 degrees, because a camera target need not equal
        // the expected LatLng exactly.
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    private static JSONObject lastReport() throws Exception {
        // Each report is one JSON line and only the last one is read. A test must therefore send a
        // report first, and the reports file must exist.
        List<String> reports = Files.readAllLines(StubServer.REPORTS);
        return new JSONObject(reports.get(reports.size() - 1));
    }

    @Test
    public void detailsShowThePlaceOnItsMapWithItsActionsAndABannerBelowPro() {
        AppDetailsActivity details = start(AppDetailsActivity.class, poi(48.5203, 9.0562));
        assertEquals("Sparkasse Marktplatz", ((TextView) details.findViewById(R.id.listItemName)).getText().toString());

        // The map is taken as the first fragment, so another fragment added ahead of it would
        // break these lookups.
        PoiMapFragment map = (PoiMapFragment) details.getSupportFragmentManager().getFragments().get(0);
        // Exactly one marker, placed at the place's own coordinates.
        assertEquals(List.of(new LatLng(48.5203, 9.0562)), map.map.delegate.markers.stream().map(m -> m.position).toList());
        assertTrue(map.map.delegate.myLocationEnabled);
        LatLng user = new LatLng(48.5190, 9.0530);
        assertAt(user, map.map.delegate.camera.target); // fitted around my location
        // Moves the camera away so that the reset button has something to undo.
        map.map.dragCamera(new LatLng(48.6, 9.1));
        details.findViewById(R.id.fabResetMap).performClick();
        assertAt(user, map.map.delegate.camera.target);
        details.findViewById(R.id.fabChangeLayer).performClick();
        // The layer button sets map type 4 and stores the satellite choice, which AppPreferences
        // then reports.
        assertEquals(4, map.map.delegate.mapType);
        assertTrue(AppPreferences.isSatellite(app, 2));

        // Navigation uses the place's coordinates. The web search query is the name followed by
        // street and city, taken from the shared fix address.
        assertEquals("android.intent.action.VIEW google.navigation:q=48.5203,9.0562", nextStarted(details, R.id.navigateTo));
        assertEquals("android.intent.action.WEB_SEARCH Sparkasse Marktplatz Am Markt, Tuebingen", nextStarted(details, R.id.searchInWeb));
        // Sending the address goes through a chooser, and only the end of its text, the geo URI,
        // is checked.
        assertTrue(nextStarted(details, R.id.sendAddress).endsWith("geo:48.5203,9.0562"));

        shadowOf(details).clickMenuItem(R.id.reportErroneous);
        ShadowActivity.IntentForResult report = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(ReportErronousActivity.class.getName(), report.intent.getComponent().getClassName());
        // Feeds back a successful result as if the report screen had finished. The details screen
        // then adds a view as the coordinator's last child, showing the success text.
        shadowOf(details).receiveResult(report.intent, Activity.RESULT_OK, null);
        ViewGroup coordinator = details.findViewById(R.id.poiDetailsCoordLayout);
        assertEquals(app.getString(R.string.report_successful),
                ((TextView) coordinator.getChildAt(coordinator.getChildCount() - 1)).getText().toString());

        // below the pro level the banner's place tells that no ad loaded
        assertEquals(View.GONE, details.findViewById(R.id.detailsActivityAdView).getVisibility());
        TextView adStatus = details.findViewById(R.id.detailsActivityAdTextView);
        assertTrue(adStatus.getText().toString().startsWith("Ad not loaded"));
        assertEquals(View.GONE, details.findViewById(R.id.poiDetailsWebSearchButton).getVisibility());
    }

    @Test
    public void proLevelHasNoBannerAndHiddenWebSearchBecomesAButton() {
        // Both are set before the activity is built, so the screen starts at pro level with web
        // search hidden from the menu.
        BillingManager.instance.featureLevel = 2;
        AppSettings.instance.hideWebSearch = true;
        AppDetailsActivity details = start(AppDetailsActivity.class, poi(48.5203, 9.0562));
        assertEquals(View.GONE, details.findViewById(R.id.detailsActivityAdViewLinearLayout).getVisibility());
        assertNull(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.searchInWeb));
        details.findViewById(R.id.poiDetailsWebSearchButton).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void imagesShowTheNearestImageFacingThePlaceElseTheEmptyView() {
        AppDetailsActivity details = start(AppDetailsActivity.class, poi(48.5203, 9.0562));
        WebView viewer = details.findViewById(R.id.brisariaWebView);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        // The first place has an image nearby, and the viewer is loaded with HTML that references
        // image 4101.
        assertTrue(shadowOf(viewer).getLastLoadData().data.contains("data-image-id=\"4101\""));

        // the same tile, but no image within 100 m
        details = start(AppDetailsActivity.class, poi(48.5120, 9.0600));
        // With no image nearby, the empty view shows and the viewer is never given any content.
        assertEquals(View.VISIBLE, details.findViewById(R.id.brisariaEmptyView).getVisibility());
        assertNull(shadowOf((WebView) details.findViewById(R.id.brisariaWebView)).getLastLoadData());

        // A failing tile request also ends on the empty view, even for the place that had an
        // image.
        StubServer.fail("/brisaria/tiles/");
        details = start(AppDetailsActivity.class, poi(48.5203, 9.0562));
        assertEquals(View.VISIBLE, details.findViewById(R.id.brisariaEmptyView).getVisibility());
    }

    @Test
    public void aWrongPlaceIsSentWithAReasonAndAWellFormedEmail() throws Exception {
        ReportErronousActivity activity = start(ReportErronousActivity.class, poi(48.5203, 9.0562));
        // Send stays off until a reason is chosen. A typed email must also look well formed, and
        // "me@" does not.
        assertFalse(activity.sendItem.isEnabled());
        AutoCompleteTextView reasons = activity.findViewById(R.id.reasonsACTV);
        // Picks the third reason by calling the listener directly. The report sent later names it
        // not_existent.
        reasons.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertTrue(activity.sendItem.isEnabled());
        TextView email = activity.findViewById(R.id.emailTextField);
        email.setText("me@");
        assertFalse(activity.sendItem.isEnabled());
        email.setText("me@example.org");
        assertTrue(activity.sendItem.isEnabled());

        // With the report path failing, sending shows a toast and the screen stays open for
        // another attempt.
        StubServer.fail("/report");
        send(activity);
        assertEquals(app.getString(R.string.report_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Restarting the stub server lifts the failure, so the same screen can send again.
        StubServer.start();
        send(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        JSONObject report = lastReport();
        assertEquals("not_existent", report.getString("reason"));
        assertEquals("aroundme", report.getString("app"));
        // The report text aligns its labels and ends with a mailto link in which the @ is
        // percent-encoded as %40.
        assertTrue(report.getString("report").contains("   Reason: not_existent\n    Email: me@example.org\n"));
        assertTrue(report.getString("report").endsWith("\nmailto:me%40example.org?subject=Around%20Me\n"));
    }

    /**
     * Clicks send, then idles so the result of the request is handled on the main thread before
     * the test asserts.
     */
    private static void send(ReportActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.send);
        idle();
    }

    @Test
    public void aMissingPlaceIsSentAtTheCameraCentreOnceTheMapMoved() throws Exception {
        // With no place, the camera opens on the user fix, and send stays off until the map has
        // been moved.
        ReportMissingActivity activity = start(ReportMissingActivity.class, null);
        assertAt(new LatLng(48.5190, 9.0530), activity.map.delegate.camera.target);
        assertFalse(activity.sendItem.isEnabled());
        activity.map.dragCamera(new LatLng(48.525, 9.06));
        assertTrue(activity.sendItem.isEnabled());

        send(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject report = lastReport();
        assertEquals("missing", report.getString("reason"));
        // The location sent is the camera centre after the drag, 48.525, 9.06, not the user fix.
        assertTrue(report.getString("report").contains("Maps Link: https://www.google.de/maps/@48.525,9.06,19z"));
    }
}
