/*
 * Drives AppMainActivity end to end under Robolectric. It covers location permission, fixes, the
 * place list and map markers, camera fitting, row actions, compass sensors, refresh and failure
 * texts, type filters, search and the interstitial listener. launch can grant fine location first,
 * then builds the activity and idles. fix simulates a GPS fix ten minutes after the last one and
 * then idles the main looper, so the queued fetches and list updates finish before the test
 * asserts. The other helpers read the list, a row's place name, the empty-view text and the map
 * fragment.
 */
package de.alratia.osmlocator.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.FreshApp;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import app.map.ui.MainMapFragment;
import app.place.Poi;
import app.util.AppPreferences;
import com.google.android.gms.maps.model.CameraPosition;
import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.views.CompassView;
import com.google.android.gms.maps.internal.GoogleMapDelegate;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {
    private ActivityController<AppMainActivity> controller;
    private AppMainActivity activity;
    /**
     * Fix clock; each fix advances it by 600000 ms (10 minutes), so each new fix is newer than the
     * last.
     */
    private long time = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        FreshApp.start();
    }

    private void launch(boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(AppMainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(time += 600_000);
        // Elapsed realtime moves with the fix time: milliseconds times 1_000_000 gives
        // nanoseconds.
        location.setElapsedRealtimeNanos(time * 1_000_000);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    private String row(int position) {
        return ((Poi) list().getItemAtPosition(position)).name;
    }

    private String emptyText() {
        // null while the empty view is hidden, so a test can tell no message from a given message.
        return activity.findViewById(R.id.emptyView).getVisibility() != View.VISIBLE ? null
                : ((TextView) activity.findViewById(R.id.emptyTextView)).getText().toString();
    }

    private MainMapFragment map() {
        return (MainMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainMapFragment);
    }

    private void pull() {
        View swipe = activity.findViewById(R.id.swipeContainer);
        // A downward drag at x 50 from y 10 through 200 to 300.
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 300}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 50, event[1], 0));
        }
        idle();
    }

    @Test
    @Config(qualifiers = "large")
    public void grantedFixListsAndMarksPlacesAndFitsTheCameraOnce() {
        launch(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 7775 is the request code the activity uses, as checked at the permission test; 0 is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(7775, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        fix(48.52, 9.055);

        // The fix yields 16 places, each with one marker.
        assertEquals(16, list().getCount());
        assertEquals("Toilet", row(0));
        assertEquals("Sparkasse Marktplatz", row(2));
        GoogleMapDelegate map = map().map.delegate;
        assertEquals(16, map.markers.size());
        // The camera after the first fit, compared against later.
        CameraPosition fitted = map.camera;

        // on a large screen a row's tap moves the map; reset fits the places again
        Poi third = (Poi) list().getItemAtPosition(2);
        list().performItemClick(null, 2, 0);
        idle();
        assertEquals(third.location.toLatLng(), map.camera.target);
        // A user drag moves the camera off the place, so the reset has something to undo.
        map().map.dragCamera(third.location.toLatLng());
        map().resetButton.performClick();
        assertEquals(fitted.target, map.camera.target);
        // a later fix keeps the camera
        fix(48.5201, 9.0551);
        assertEquals(fitted.target, map.camera.target);

        // the layer button switches to satellite and back, kept per map
        map().layerButton.performClick();
        // 4 is GoogleMap.MAP_TYPE_HYBRID; the choice is stored for map 1.
        assertEquals(4, map.mapType);
        assertTrue(AppPreferences.isSatellite(activity, 1));
        map().layerButton.performClick();
        assertEquals(1, map.mapType);
    }

    @Test
    public void rowTapOpensDetailsLongPressOffersActionsAndSensorsTurnCompasses() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Both sensors are registered before the activity is launched.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        launch(true);
        fix(48.52, 9.055);

        list().performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());

        // each action of a row's long-press menu starts its screen or app
        List<String> started = IntStream.range(0, 5).mapToObj(item -> {
            // Each item needs a fresh long-press, as clicking an item closes the menu; only items
            // 0 and 1 carry the place.
            list().getChildAt(1).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (item < 2) assertEquals("Baeckerei Schmid", intent.<Poi>getParcelableExtra("poi").name);
            return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        }).collect(Collectors.toList());
        assertEquals(List.of(AppDetailsActivity.class.getName(), ReportErronousActivity.class.getName(),
                Intent.ACTION_WEB_SEARCH, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER), started);
        // A successful report result shows a confirmation as the coordinator layout's last child.
        shadowOf(activity).receiveResult(new Intent(activity, ReportErronousActivity.class), Activity.RESULT_OK, null);
        ViewGroup coordinator = activity.findViewById(R.id.mainCoordLayout);
        assertEquals(activity.getString(R.string.report_successful),
                ((TextView) coordinator.getChildAt(coordinator.getChildCount() - 1)).getText().toString());

        // the device's orientation turns the compasses
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[] {20, 0, -40}).build());
        CompassView compass = list().getChildAt(0).findViewById(R.id.listItemCompassView);
        assertEquals(-Math.PI / 2, compass.heading, 0.01);
    }

    @Test
    public void pullToRefreshFetchesAgainAndFailuresAndEmptyResultsAreTold() throws Exception {
        launch(true);
        fix(48.52, 9.055);
        assertEquals(16, list().getCount());

        // a pull fetches anew, here from failing servers
        StubServer.fail("/overpass/");
        pull();
        // The failed fetch empties the list and shows the fetch error text.
        assertEquals(0, list().getCount());
        assertEquals(activity.getString(R.string.fetch_error), emptyText());
        // the servers answer again, with no places far away
        StubServer.start();
        // Ten minutes later and far away: no places, so the empty-list text shows.
        fix(47.0, 7.0);
        assertEquals(activity.getString(R.string.empty_poi_list), emptyText());
    }

    @Test
    public void chosenPlaceTypesHideAndShowTheirRows() {
        launch(true);
        fix(48.52, 9.055);
        // The first pass hides the bakeries, 16 rows down to 15; the second shows them again, and
        // only then is row 1 the bakery.
        for (int shown : new int[] {15, 16}) {
            // the menu's dialog: the bakeries (index 2) switched off, then on again
            shadowOf(activity).clickMenuItem(R.id.menuFilter);
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(2);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(shown, list().getCount());
            assertEquals(shown == 16, row(1).equals("Baeckerei Schmid"));
        }
    }

    @Test
    public void refusedPermissionIsToldAndARefreshAsksAgain() {
        launch(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7775, asked.requestCode);
        // -1 is PERMISSION_DENIED, one per requested permission.
        activity.onRequestPermissionsResult(7775, asked.requestedPermissions, new int[] {-1, -1});
        idle();
        assertEquals(activity.getString(R.string.location_permission_denied_empty_text), emptyText());

        // The empty view's button asks again, giving a new request.
        activity.findViewById(R.id.emptyFAB).performClick();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void searchedPlaceListsItsPlacesUntilBackToMyLocation() {
        launch(true);
        Address found = new Address(Locale.GERMANY);
        found.setLatitude(48.52);
        found.setLongitude(9.055);
        // The geocoder answers with this address, at the same point as the other tests' fix.
        shadowOf(activity.geocoder).setFromLocation(List.of(found));
        shadowOf(activity).clickMenuItem(R.id.menuSearch);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Tuebingen, Am Markt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Toilet", row(0));
        // The reset button's icon shows that the list follows a searched place.
        assertEquals(R.drawable.ic_fab_reset_map_sl, shadowOf(map().resetButton.getDrawable()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.menuMyLocation);
        idle();
        // Back at my location with no fix yet, the list is empty and the icon switches to the
        // user-location one.
        assertEquals(0, list().getCount());
        assertEquals(R.drawable.ic_fab_reset_map_ul, shadowOf(map().resetButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void interstitialShownDismissedOrFailedIsTold() {
        launch(true);
        // back from another screen the interstitial shows; the stand-in's failure is logged
        controller.pause().stop().restart().start().resume();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Failed to show interstitial ad")));
        // The supplier hands the listener this activity.
        InterstitialListener listener = new InterstitialListener(() -> activity);
        listener.onAdShowedFullScreenContent();
        assertTrue(activity.interstitialShown);
        listener.onAdDismissedFullScreenContent();
        // Dismissal drops the held ad.
        assertNull(activity.interstitialAd);
    }
}
