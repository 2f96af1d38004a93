/*
 * Tests how places get their marker icons, how markers are added, how the camera is fitted, how
 * the map is styled, and the watch details screen, all on a freshly started app. setUp deletes the
 * icon config the start downloaded and registers a PoiManager listener. The listener records
 * change notifications in told, so tests can count reloads. poi builds places that share one
 * street address and differ only in name, position, country and category reference. map installs a
 * new IconManager as the shared instance and builds a GoogleMap by running a create task on a new
 * MapView.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.FreshApp;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fuel.PoiListener;
import app.fuel.PoiManager;
import app.place.*;
import app.util.AppPreferences;
import app.util.ColorUtils;
import app.util.MapUtils;
import de.alratia.aroundme.R;
import de.alratia.osmlocator.base.activities.WearDetailsActivity;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.dynamic.CreateTask;
import com.google.android.gms.maps.model.Marker;
import stubserver.StubServer;

/** IconManager (J15), MapUtils on the map stand-in (J16) and WearDetailsActivity (J10). */
@RunWith(RobolectricTestRunner.class)
public class MarkerIconsAndMapTest {
    /**
     * Update types the listener receives, in order of arrival; tests compare its length to count
     * notifications.
     */
    private final List<UpdateType> told = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        // Without the file, each IconManager built in a test downloads the config again, as the
        // file check at the start of the download test relies on.
        new File(app.getFilesDir(), "iconconfig.xml").delete(); // the app's start downloaded it
        // The listener goes onto a shared singleton; only onChange records anything.
        PoiManager.instance.listeners.add(new PoiListener() {
            public void onChange(UpdateType updateType) { told.add(updateType); }
            public void onStatusChanged(LocationKind what) { }
            public void onProgress(SearchState searchState) { }
            public void onOrientationChanged(float orientation) { }
        });
    }

    private static Poi poi(String name, double latitude, double longitude, String country, String reference) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return new Poi(name, new LocationFix(location, new Address("Am Markt", "1", "72070", "Tuebingen", country)),
                0, 0, "", new DataSource(1, "", reference, new Bundle()));
    }

    /**
     * Icons made by the manager hold a BaseIconDrawable, whose spec carries the letter and colour
     * chosen for it.
     */
    private static MarkerStyle style(MarkerIcon icon) {
        return ((BaseIconDrawable) icon.drawable).spec;
    }

    private GoogleMap map() {
        // Set before the view is created, so the icon lookup in MapUtils uses this fresh manager.
        IconManager.instance = new IconManager(app);
        MapView view = new MapView(app);
        // Running the create task directly builds the delegate's map without going through an
        // activity lifecycle.
        view.lifecycleHelper.runTask(null, new CreateTask(view.lifecycleHelper, null));
        return view.lifecycleHelper.delegate.map;
    }

    @Test
    public void genericIconsFromTheAssetByNameElseAColourAndLetterPerName() {
        IconManager manager = new IconManager(app); // the download's reload waits on the main looper
        // Until the main looper runs, the first config entry has no drawable yet; getIcon fills it
        // when first asked.
        assertNull(manager.icons.get(0).second.drawable);
        MarkerIcon sparkasse = manager.getIcon(poi("Sparkasse Marktplatz", 48.52, 9.05, "DE", "atm"));
        // A match returns the config entry's own icon object, not a copy.
        assertSame(manager.icons.get(0).second, sparkasse);
        assertEquals("S", style(sparkasse).text);
        assertEquals(Color.parseColor("#e60000"), style(sparkasse).color);
        // A different name in the same country gets the same drawable.
        assertSame(sparkasse.drawable, manager.getIcon(poi("Kreissparkasse", 48.5, 9.0, "DE", "atm")).drawable);

        // the DE entry does not match in Austria: the name gets its own icon, made once
        MarkerIcon austrian = manager.getIcon(poi("Sparkasse Marktplatz", 47.0, 13.0, "AT", "atm"));
        assertNotSame(sparkasse, austrian);
        assertEquals("S", style(austrian).text);
        // Fallback colour: the name's hash, made non-negative by Math.abs, indexes the palette; a
        // hash of -7 with 10 colours would give index 7.
        assertEquals(ColorUtils.PALETTE[Math.abs("Sparkasse Marktplatz".hashCode()) % ColorUtils.PALETTE.length], style(austrian).color);
        int size = manager.icons.size();
        // A later place with the same name in the same country gets the cached icon and adds no
        // entry.
        assertSame(austrian, manager.getIcon(poi("Sparkasse Marktplatz", 47.1, 13.1, "AT", "atm")));
        assertEquals(size, manager.icons.size());
    }

    @Test
    public void downloadedConfigReplacesTheAssetAndReloads() throws Exception {
        IconManager manager = new IconManager(app);
        // The file already equals the server's data when the constructor returns, so the download
        // has finished by then.
        assertEquals(Files.readString(StubServer.DATA.resolve("aroundme-iconconfig.xml")),
                Files.readString(new File(app.getFilesDir(), "iconconfig.xml").toPath()));
        // One notification so far; the reload of the downloaded file is still queued on the main
        // looper.
        assertEquals(List.of(UpdateType.eFullChange), told); // the asset
        // Running the queued main-looper work applies the downloaded config.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.icons.size()); // the entry without a colour is skipped
        // The downloaded entry's colour now wins for a matching place.
        assertEquals(Color.RED, style(manager.getIcon(poi("Sparkasse", 48.52, 9.05, "DE", "atm"))).color);
        assertEquals(2, told.size());

        // a running fetch will tell the listeners itself
        PoiManager.instance.userLocationTask = PoiManager.instance.new UserLocationTask(app);
        // With a user-location fetch set, loadConfig reloads but sends no change notification.
        manager.loadConfig();
        assertEquals(2, told.size());
        // The reload clears the first entry's drawable.
        assertNull(manager.icons.get(0).second.drawable);

        // a download cut off halfway leaves the complete file in place
        StubServer.cut("/iconconfig/");
        new IconManager(app);
        assertEquals(Files.readString(StubServer.DATA.resolve("aroundme-iconconfig.xml")),
                Files.readString(new File(app.getFilesDir(), "iconconfig.xml").toPath()));
    }

    @Test
    public void categoryDrawablesInAroundMeWhenGenericIconsAreOff() {
        // A wrapper that reports another package name, so an IconManager built on it sees a
        // different package.
        Context fuel = new ContextWrapper(app) {
            @Override
            public String getPackageName() { return "de.alratia.fuellocator"; }
        };
        // Each context's default preferences file is named after its package, so the flag has to
        // be written for both.
        for (Context context : List.of(app, fuel)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("use_generic_icons_key", false).commit();
        }
        IconManager manager = new IconManager(app);
        // With generic icons off, this package draws a category icon for a known reference and
        // falls back to the default icon for an unknown one.
        assertNotSame(manager.defaultIcon, manager.getIcon(poi("Neckar-Apotheke", 48.52, 9.05, "DE", "pharmacy")));
        assertSame(manager.defaultIcon, manager.getIcon(poi("Unknown", 48.52, 9.05, "DE", "unknown")));
        IconManager fuelIcons = new IconManager(fuel);
        // The other package uses the default icon even for a known category.
        assertSame(fuelIcons.defaultIcon, fuelIcons.getIcon(poi("Neckar-Apotheke", 48.52, 9.05, "DE", "pharmacy")));
    }

    @Test
    public void markerWithIconAnchorAndThePoiAsTag() {
        GoogleMap map = map();
        Poi sparkasse = poi("Sparkasse Marktplatz", 48.52, 9.05, "DE", "atm");
        Marker marker = MapUtils.addMarker(map, sparkasse);
        // Exactly one marker is recorded, and it is the one just added.
        assertEquals(List.of(marker.delegate), map.delegate.markers);
        assertEquals(new LatLng(48.52, 9.05), marker.delegate.position);
        // The snippet is the address's two-line text.
        assertEquals("Am Markt 1\n72070 Tuebingen", marker.delegate.snippet);
        assertSame(IconManager.getInstance().getIcon(sparkasse).bitmap, ObjectWrapper.unwrap(marker.delegate.icon));
        // anchorV 1 puts the bottom edge of the icon on the position.
        assertEquals(1f, marker.delegate.anchorV, 0);
        // The place itself is the marker's tag, unwrapped from its ObjectWrapper.
        assertSame(sparkasse, ObjectWrapper.unwrap(marker.delegate.tag));
    }

    @Test
    public void boundsFitAroundTheFarthestPoiOnceTheViewHasASize() {
        GoogleMap map = map();
        Poi user = poi("User", 48.52, 9.055, "DE", "atm"), far = poi("Far", 48.53, 9.055, "DE", "atm");
        // Called while the view has no size; the camera moves only once the layout below gives it
        // one.
        MapUtils.fitBoundsAround(1, map, map.delegate.view, user.location, List.of(poi("Near", 48.521, 9.055, "DE", "atm"), far), 50);
        map.delegate.view.layout(0, 0, 600, 900);
        // The camera centres on the user, not on the middle of the places.
        assertEquals(48.52, map.delegate.camera.target.latitude, 1e-4);
        assertEquals(9.055, map.delegate.camera.target.longitude, 1e-4);
        // the farthest distance lies 50 px inside the nearer edges
        LatLng east = SphericalUtil.computeOffset(user.location.toLatLng(), far.location.distanceTo(user.location), 90);
        // Far lies 0.01° north, about 1.1 km. On a 600 × 900 view the centre is at (300, 450) and
        // the radius maps to 250 px, half the narrower side minus the 50 px padding. So the point
        // east of the user lands at x 550 and far itself at y 200.
        assertEquals(550, map.delegate.project(east)[0], 2);
        assertEquals(200, map.delegate.project(far.location.toLatLng())[1], 2);
    }

    @Test
    public void styleFromThePreferenceOrTheSystemNightModeAndTheStoredMapType() {
        GoogleMap map = map();
        // With no preference in day mode, the light style is applied.
        MapUtils.applyMapStyle(map, app);
        assertTrue(map.delegate.style.json.contains("#f5f5f5"));
        // The night qualifier switches on the system night mode.
        RuntimeEnvironment.setQualifiers("+night");
        MapUtils.applyMapStyle(map, app);
        assertTrue(map.delegate.style.json.contains("#212121"));
        // A stored style preference overrides night mode.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("map_style_key", "retro").commit();
        MapUtils.applyMapStyle(map, app);
        assertTrue(map.delegate.style.json.contains("#ebe3cd"));

        // The satellite flag is stored for map 2 only; 4 is GoogleMap.MAP_TYPE_HYBRID and 1 is
        // MAP_TYPE_NORMAL, for map 1, which has no flag stored.
        AppPreferences.setSatellite(app, 2, true);
        MapUtils.setMapType(map, 2, app);
        assertEquals(4, map.delegate.mapType);
        MapUtils.setMapType(map, 1, app);
        assertEquals(1, map.delegate.mapType);
    }

    @Test
    public void onAWatchAMarkerOpensTheDetailsThatShowAndNavigate() {
        GoogleMap map = map();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Poi toilet = poi("Toilet", 48.52, 9.05, "DE", "toilet");
        MapUtils.setInfoWindowClickHandler(map, activity);
        // Without the watch feature the handler leaves the marker click unhandled.
        assertFalse(map.clickMarker(MapUtils.addMarker(map, toilet)));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        // The handler is set again after the feature flag changes.
        MapUtils.setInfoWindowClickHandler(map, activity);
        assertTrue(map.clickMarker(MapUtils.addMarker(map, toilet)));
        // The click starts the watch details screen, and the intent it sends is reused to build
        // that activity.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(WearDetailsActivity.class.getName(), details.getComponent().getClassName());

        WearDetailsActivity wear = Robolectric.buildActivity(WearDetailsActivity.class, details).setup().get();
        assertEquals("Details", ((TextView) wear.findViewById(R.id.poiDetailsHeader)).getText().toString());
        assertEquals("Toilet", ((TextView) wear.findViewById(R.id.listItemName)).getText().toString());
        wear.findViewById(R.id.poiDetailsFABShowOnMap).performClick();
        // The map and directions intents carry the coordinates as latitude,longitude.
        assertEquals("geo:48.52,9.05", shadowOf(app).getNextStartedActivity().getDataString());
        wear.findViewById(R.id.poiDetailsFABDirections).performClick();
        assertEquals("google.navigation:q=48.52,9.05", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
