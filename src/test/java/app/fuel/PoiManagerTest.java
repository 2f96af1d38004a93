/*
 * Tests PoiManager end to end against the local test server and billing. Each test starts a fresh
 * app, builds a place manager and a billing manager, feeds location fixes, and idles the main
 * looper so that fetches finish. It then checks the place list, the fetch status and what the
 * listeners were told. The tests cover sorting, filtering and cutting, addresses from preferences,
 * fallback servers and cache reuse, a separate search location, merging a second source at level
 * 2, fuel prices for one flavour, and a database-backed flavour.
 */
package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.FreshApp;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.billing.BillingManager;
import app.place.DataChangeReason;
import app.place.LoadStatus;
import app.place.LocationFix;
import app.place.LocationKind;
import app.place.Poi;
import app.place.SearchState;
import app.place.UpdateType;
import app.poidb.PoiDbAdapter;
import app.remote.RemoteServiceProxy;
import app.util.AppPreferences;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PoiManagerTest {
    /**
     * Collects every listener argument in order; JUnit makes a new test instance for each test, so
     * it starts empty each time.
     */
    private final List<Object> told = new ArrayList<>();
    private Application app;
    /**
     * Each fix adds 60 s to this, so every fix is newer than the one before it.
     */
    private long time = 1_000_000L;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
    }

    private PoiManager start(Context context) {
        // The managers are made after FreshApp so they see the preferences the test set. The
        // listener is added only after the first idle, so events from that first round never reach
        // told.
        PoiManager.instance = new PoiManager(context);
        BillingManager.instance = new BillingManager(context);
        idle();
        PoiManager.instance.listeners.add(new PoiListener() {
            public void onChange(UpdateType updateType) { told.add(updateType); }
            public void onStatusChanged(LocationKind what) { told.add(what); }
            public void onProgress(SearchState searchState) { told.add(searchState); }
            public void onOrientationChanged(float orientation) { }
        });
        return PoiManager.instance;
    }

    /**
     * Changes only the package name, which the tests use to run the manager as another app
     * flavour.
     */
    private Context flavour(String packageName) {
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() { return packageName; }
        };
    }

    private LocationFix fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy of 5 m, so the fix counts as having an accuracy.
        location.setAccuracy(5);
        location.setTime(time += 60_000);
        return new LocationFix(location);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<Poi> pois) {
        return pois.stream().map(poi -> poi.name).collect(Collectors.toList());
    }

    private static Poi named(PoiManager manager, String name) {
        // get() throws when no place has that name, which fails the test.
        return manager.getPois().stream().filter(poi -> poi.name.equals(name)).findFirst().get();
    }

    @Test
    public void userFixGivesSortedFilteredCutPoisWithAddresses() {
        // Concatenating the two doubles gives the key suffix "48.5219.054", which is how the
        // stored address for that spot is keyed.
        String at = "" + 48.521 + 9.054; // the pharmacy, whose address is stored
        // A max count of 5 cuts the list to five places, and setting filter_key_2 to false hides
        // one type of place.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("max_count_key", "5")
                .putBoolean("filter_key_2", false).putString("street_key" + at, "Neckarhalde")
                .putString("postalCode_key" + at, "72070").putString("city_key" + at, "Tuebingen")
                .putString("countryCode_key" + at, "DE").commit();
        PoiManager manager = start(app);
        List<Location> fed = new ArrayList<>();
        // fed records each location passed to the remote service.
        manager.activate(new RemoteServiceProxy(fed::add));

        LocationFix user = fix(48.52, 9.055);
        manager.updateUserLocation(user);
        idle();

        // the bakery is filtered out, the rest cut to 5 by distance
        assertEquals(List.of("Toilet", "Sparkasse Marktplatz", "Doener am Neckar", "Hotel am Markt",
                "Neckar-Apotheke"), names(manager.getPois()));
        assertEquals(LoadStatus.eOK, manager.getFetchStatus());
        // The address at index 1 comes from the fetched data; the city at index 4 comes from the
        // preferences stored above.
        assertEquals("Am Markt 1\n72070 Tuebingen", manager.getPois().get(1).location.address.toString());
        assertEquals("Tuebingen", manager.getPois().get(4).location.address.city);
        // Wheelchair code 2 means yes.
        assertEquals(2, manager.getPois().get(2).wheelchair);
        assertEquals(List.of(user), fed);
        assertTrue(told.containsAll(List.of(UpdateType.eFullChange, LocationKind.eUserLocation)));
        // The first server answered, so no server switch was reported.
        assertFalse(told.contains(SearchState.eSwitchedServer));
    }

    @Test
    public void fallbackServersNetworkErrorAndCacheReuse() {
        PoiManager manager = start(app);
        // Only the first Overpass path fails, so exactly one switch to another server is reported
        // and the fetch still succeeds.
        StubServer.fail("/overpass/a");
        LocationFix first = fix(48.52, 9.055);
        manager.updateUserLocation(first);
        idle();
        assertEquals(LoadStatus.eOK, manager.getFetchStatus());
        assertEquals(1, told.stream().filter(SearchState.eSwitchedServer::equals).count());
        // Kept so the later failed fetch can be compared against it.
        ArrayList<Poi> raw = manager.userLocationState.rawPois;

        // within 5 km of the last fetch: no query, the cache is sorted for the new fix
        StubServer.fail("/overpass/");
        manager.updateUserLocation(fix(48.5262, 9.0482));
        idle();
        assertEquals(LoadStatus.eOK, manager.getFetchStatus());
        assertEquals("Tankstelle Nord", manager.getPois().get(0).name);

        // within 5 km but with every place type hidden: a query is sent
        AppPreferences.setFilters(app, new boolean[15]);
        manager.updateUserLocation(fix(48.5262, 9.0484));
        idle();
        assertEquals(LoadStatus.eNetworkError, manager.getFetchStatus());

        // far away with every server failing: network error, the old cache kept
        manager.updateUserLocation(fix(48.66, 9.055));
        idle();
        assertEquals(LoadStatus.eNetworkError, manager.getFetchStatus());
        // The failure leaves the 16 cached places and the first fix as the last fetch location
        // unchanged.
        assertEquals(16, manager.userLocationState.rawPois.size());
        assertEquals(raw, manager.userLocationState.rawPois);
        assertEquals(first, manager.userLocationState.lastFetchLocation);
    }

    @Test
    public void searchLocationIsFetchedOnItsOwnAndSwitchesTheKind() {
        PoiManager manager = start(app);
        manager.updateUserLocation(fix(48.52, 9.055));
        idle();
        int index = manager.requestState.index;

        // Setting a search location raises the request index by one and makes the search location
        // the current kind, while the user location keeps its own list.
        manager.setSearchLocation(fix(48.5262, 9.0482), false);
        idle();
        assertEquals(LocationKind.eSearchLocation, manager.requestState.kind);
        assertEquals(index + 1, manager.requestState.index);
        assertEquals("Tankstelle Nord", manager.getPois().get(0).name);
        assertEquals("Toilet", manager.userLocationState.pois.get(0).name);

        // Switching back shows the user list straight away; no idle comes before the check, so no
        // fetch is involved.
        manager.setLocationType(LocationKind.eUserLocation);
        assertEquals("Toilet", manager.getPois().get(0).name);
    }

    @Test
    public void placesAreMergedAtLevel2WithoutDuplicates() {
        PoiManager manager = start(app);
        // Level 2 adds the second source, whose places carry source 3.
        BillingManager.instance.setFeatureLevel(2, DataChangeReason.eGenericChange);
        manager.updateUserLocation(fix(48.52, 9.055));
        idle();
        List<String> names = names(manager.getPois());
        assertEquals(18, names.size());
        assertEquals(3, named(manager, "Cafe Hoelderlin").sourceInfo.source);
        assertEquals("history", named(manager, "Stadtmuseum").sourceInfo.reference);
        // A place found by both sources appears once and keeps source 2, its Overpass entry.
        assertEquals(1, names.stream().filter("Sparkasse Marktplatz"::equals).count());
        assertEquals(2, named(manager, "Sparkasse Marktplatz").sourceInfo.source);
    }

    @Test
    public void stationsInGermanyGetTheirPrices() {
        // The fuel flavour's package name makes the manager look up prices for stations in
        // Germany.
        PoiManager manager = start(flavour("de.alratia.fuellocator"));
        manager.updateUserLocation(fix(48.52, 9.055));
        idle();
        assertEquals("E5: 1.78\u2079€ / E10: 1.72\u2079€ / Diesel: 1.65\u2079€", named(manager, "Tankstelle Nord").description);
        // A fuel with no price shows as "-".
        assertEquals("E5: 1.80\u2079€ / E10: - / Diesel: 1.67\u2079€", named(manager, "Tankstelle Sued").description);
        assertEquals("", named(manager, "Sparkasse Marktplatz").description);
        // A place that is not a station gets an empty description but still carries the
        // eTankerkoenigAPI extra, set to 1.
        assertEquals(1, named(manager, "Sparkasse Marktplatz").sourceInfo.extras.getInt("eTankerkoenigAPI"));
        assertTrue(told.contains(UpdateType.eDetailsChange));
    }

    @Test
    public void cashFlavourReadsTheDatabase() {
        Context cash = flavour("de.alratia.cashgrouplocator");
        // The database adapter is created with the cash flavour context before the manager that
        // reads it.
        PoiDbAdapter.instance = new PoiDbAdapter(cash);
        PoiManager manager = start(cash);
        manager.updateUserLocation(fix(48.52, 9.055));
        idle();
        assertEquals(List.of("Cashpoint Marktplatz", "Cashpoint Bahnhof", "Cashpoint Reutlingen"), names(manager.getPois()));
        // The short address joins street and city with a comma on a single line.
        assertEquals("Europaplatz 3, Tuebingen", manager.getPois().get(1).location.address.getShortAddress());
    }
}
