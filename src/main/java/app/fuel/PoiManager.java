/*
 * Holds nearby-POI state for two locations, the device's own fix and a chosen search point, each
 * in its own LocationCache, and a LocationKey whose kind picks which one the UI reads. Location
 * setters store a fix, start a geocode, push the fix to the map callback and call startFetch.
 * startFetch runs a PoiFetchTask subclass on AsyncTask to load, filter and sort POIs off the main
 * thread. Results land in the matching cache and are announced to the PoiListeners in the list.
 * Magnetic and accelerometer readings are turned into an azimuth for the same listeners, and
 * userLocationTask and searchTask track the running task per kind.
 */
package app.fuel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import de.alratia.aroundme.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import app.place.Address;
import app.place.DataSource;
import app.place.LoadStatus;
import app.place.LocationFix;
import app.place.LocationKey;
import app.place.LocationKind;
import app.place.Poi;
import app.place.SearchState;
import app.place.UpdateType;

import app.billing.BillingManager;
import app.brisaria.AsyncCallback;
import app.poi.PlacesParser;
import app.poi.PoiParser;
import app.poidb.PoiDbAdapter;
import app.util.AppPackageUtils;
import app.util.AppPreferences;

import app.geocode.GeocodeTask;
import app.geocode.TaskListener;

import app.error.ErrorReporter;

import app.remote.RemoteServiceProxy;
import app.remote.ServiceCallback;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.cache.LocationCache;

/**
 * Acts as sensor listener, geocoding TaskListener and the map's ServiceCallback at once, so all
 * three work on the same caches and listener list.
 */
public class PoiManager implements SensorEventListener, TaskListener, ServiceCallback {

    /**
     * Shared instance read by getInstance and by PoiFetchTask.onPreExecute; the constructor does
     * not assign it.
     */
    @SuppressLint("StaticFieldLeak")
    public static PoiManager instance = null;
    public final Context context;
    public final SensorManager sensorManager;
    /**
     * Latest accelerometer and magnetometer readings, copied from each event; null until the first
     * event of each type, and onSensorChanged waits for both.
     */
    public float[] accelerometerValues;
    public float[] magneticValues;
    /**
     * One cache per location kind; getActiveState picks between them by requestState.kind, so
     * every getter below reads whichever kind is active.
     */
    public final LocationCache userLocationState;
    public final LocationCache searchLocationState;
    public boolean sensorsRegistered;
    public boolean hasPendingUpdate;
    /**
     * At most one running task per kind; startFetch creates them and each subclass's onPostExecute
     * sets its field back to null.
     */
    public PoiFetchTask userLocationTask;
    public PoiFetchTask searchTask;
    public final ArrayList<PoiListener> listeners;
    public ServiceCallback.ResultCallback serviceCallback;
    /**
     * Its kind selects the active cache; its index is incremented on every setLocationType call.
     */
    public final LocationKey requestState;
    /**
     * Scratch buffers reused by every sensor event, so orientation updates allocate only the
     * copied readings.
     */
    public final float[] rotationMatrix = new float[9];
    public final float[] inclinationMatrix = new float[9];
    public final float[] orientationAngles = new float[3];

    /**
     * Throws IllegalArgumentException while instance is still null.
     */
    public static PoiManager getInstance() {
        if (null==PoiManager.instance) {
            throw new IllegalArgumentException("DataModel.initInstance() must be called before DataModel.getInstance()");
        }
        return PoiManager.instance;
    }

    /**
     * Starts with no locations, no tasks, no listeners and no map callback; sensors stay
     * unregistered until registerSensors is called.
     */
    public PoiManager(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.userLocationState = new LocationCache(LocationKind.eUserLocation);
        this.searchLocationState = new LocationCache(LocationKind.eSearchLocation);
        this.sensorsRegistered = false;
        this.hasPendingUpdate = false;
        this.userLocationTask = null;
        this.searchTask = null;
        this.listeners = new ArrayList<>();
        this.serviceCallback = null;
        this.requestState = new LocationKey();
    }

    /**
     * For the user location a request is dropped while a task is running, so repeated fixes never
     * stack fetches; the finished task restarts itself if a better fix arrived meanwhile. For the
     * search location the running task is cancelled and replaced, so the newest point wins; a
     * cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task cannot null
     * out searchTask after the new one is stored.
     */
    public final void startFetch(LocationKind kind) {
        if (LocationKind.eUserLocation==kind) {
            if (null==userLocationTask) {
                userLocationTask = new UserLocationTask(context);
                userLocationTask.execute();
            }
        }
        else {
            if (null!=searchTask) {
                searchTask.cancel(true);
            }
            searchTask = new SearchTask(context);
            searchTask.execute();
        }
    }

    /**
     * Optionally starts a reverse geocode, then resets the search cache before switching to it, so
     * listeners notified by setLocationType see the new point with an empty list and unknown
     * status rather than old results.
     */
    public final void setSearchLocation(LocationFix location, boolean doLookup) {
        if (doLookup) {
            GeocodeTask geocodeTask = new GeocodeTask(context, location, this);
            geocodeTask.execute();
        }
        searchLocationState.location = location;
        searchLocationState.pois.clear();
        LocationKind newKind = LocationKind.eSearchLocation;
        // Both current and previous status are reset, since onResultsReady copies status into
        // previousStatus before writing the new one.
        searchLocationState.previousStatus = searchLocationState.status = LoadStatus.eUnknown;
        setLocationType(newKind);
        startFetch(newKind);
    }

    /*
        active location accessors
     */

    public final LocationCache getActiveState() {
        // Any kind other than eUserLocation, including null, maps to the search cache.
        return (requestState.kind==LocationKind.eUserLocation) ? userLocationState : searchLocationState;
    }
    
    public LoadStatus getFetchStatus() {
        return getActiveState().status;
    }

    public LocationFix getLocation() {
        return getActiveState().location;
    }

    public ArrayList<Poi> getPois() {
        return getActiveState().pois;
    }

    public boolean hasLocation() {
        return (null!=getLocation());
    }

    public boolean hasPois() {
        // False when there is no location, even if the cache still holds POIs.
        return (null!=getLocation())&&(!getPois().isEmpty());
    }

    /*
        listener management
     */

    public final void notifyListeners(UpdateType updateType) {
        // Runs each listener in list order on the calling thread.
        for (PoiListener listener : listeners) {
            listener.onChange(updateType);
        }
    }

    /*
        app state setters with notifier
     */
    public void updateUserLocation(LocationFix location) {
        // isBetterThan decides whether the new fix replaces the stored one; a rejected fix is
        // ignored and starts nothing.
        if (location.isBetterThan(userLocationState.location)) {
            LocationFix current = userLocationState.location;
            // A fix 40 m from the stored one takes over a copy of its address flagged as modified,
            // while one 150 m away keeps whatever address it came with.
            if (null!=current && location.distanceTo(current) < 100.0F) {
                // reuse the address of a nearby previous fix
                location.address = new Address(userLocationState.location.address);
                location.address.modified = true;
            }
            setUserLocation(location);
        }
    }

    /**
     * Unlike updateUserLocation this stores the fix unconditionally and always starts a geocode
     * with this manager as the listener.
     */
    public final void setUserLocation(LocationFix location) {
        // True only for the first fix, which triggers a full listener refresh; later fixes are
        // announced when the fetch task finishes.
        boolean initialLoad = (null==userLocationState.location);
        userLocationState.location = location;
        GeocodeTask geocodeTask = new GeocodeTask(context, location, this);
        geocodeTask.execute();
        // refresh screen 1 & 2
        if (initialLoad) {
            notifyListeners(UpdateType.eFullChange);
        }
        // update fragments and map view
        final LocationKind kind = LocationKind.eUserLocation;
        // Only reaches the map when the user location is the active kind.
        notifyCallback(kind, location);
        // start searching
        startFetch(kind);
    }

    /**
     * The index increments even when the kind does not change. The map gets the newly active
     * location, which may be null and is then skipped by notifyCallback.
     */
    public void setLocationType(LocationKind locationType) {
        requestState.kind = locationType;
        requestState.index++;
        // update map view
        notifyCallback(locationType, getLocation());
        // update fragments
        notifyListeners(UpdateType.eFullChange);
    }

    /**
     * Restarts fetching for each cache that already has a location; the search fetch replaces any
     * running search task, the user fetch is skipped if one is running.
     */
    public void resumeFetches() {
        if (null!= userLocationState.location) {
            startFetch(LocationKind.eUserLocation);
        }
        if (null!= searchLocationState.location) {
            startFetch(LocationKind.eSearchLocation);
        }
    }

    /*
        SensorEventListener implementation
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event refreshes one of the two readings; an orientation is computed only once both
        // exist and getRotationMatrix reports success. getOrientation writes azimuth, pitch and
        // roll in radians, and only the azimuth at index 0, in the range -π to π, is sent to
        // listeners.
        float azimuth;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the framework may reuse the event's values array for later events.
            accelerometerValues = event.values.clone();
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone();
        }
        if (null!= accelerometerValues && null!= magneticValues) {
            boolean success = SensorManager.getRotationMatrix(
                    rotationMatrix, inclinationMatrix, accelerometerValues, magneticValues);
            if (success) {
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
                azimuth = orientationAngles[0];
                for (PoiListener listener : listeners) {
                    listener.onOrientationChanged(azimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    /*
        Sensor listener registration
     */
    public void registerSensors() {
        // No sensors on watches. Because of the && the accelerometer is registered only if the
        // magnetic registration succeeded, and sensorsRegistered is true only when both succeed.
        if (!AppPackageUtils.isWatch(context)) {
            sensorsRegistered = sensorManager.registerListener(
                    this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
            sensorsRegistered = sensorsRegistered && sensorManager.registerListener(
                    this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        else {
            sensorsRegistered = false;
        }
    }

    /**
     * Pushes the fix to the map's location listener only when a callback is set, the kind is the
     * active one and the fix is non-null. The callback is cast to RemoteServiceProxy, and a
     * RemoteException from its delegate is rethrown unchecked.
     */
    public final void notifyCallback(LocationKind kind, LocationFix location) {
        // update activity
        if ((null!= serviceCallback) && (this.requestState.kind==kind)) {
            if (null!= location) {
                RemoteServiceProxy proxy = (RemoteServiceProxy) serviceCallback;
                try {
                    proxy.delegate.onLocationChanged(location);
                } catch(RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }
    }

    /*
        ServiceCallback implementation: the map hands over the listener that notifyCallback feeds
     */
    @Override
    public void activate(ServiceCallback.ResultCallback callback) {
        serviceCallback = callback;
    }

    @Override
    public void deactivate() {
        // After this, notifyCallback sends nothing until activate supplies a new callback.
        serviceCallback = null;
    }

    @SuppressLint("StaticFieldLeak")
    public abstract class PoiFetchTask extends AsyncTask<Void, SearchState, ArrayList<Poi>> implements AsyncCallback {

        public final Context context;
        public final PoiManager manager = PoiManager.this;
        public LocationFix location;
        /**
         * Set in onPreExecute to whether this task's kind equals the active kind at start, not
         * whether it is the user-location task; it gates progress and status callbacks.
         */
        public boolean isUserLocation;

        public PoiFetchTask(Context context) {
           this.context = context;
        }

        public abstract LocationCache getState();

        /**
         * The radius resource and snapshot coordinates form an around filter inserted into the
         * query template, which is URI-encoded and appended to the base URL. Attempts 1 to 3
         * select the primary and two alternative servers; any other value gives an empty base.
         */
        public final String buildOverpassUrl(int attempt) {
            String around = "around:" + context.getResources().getString(R.string.osm_max_search_radius) + ","
                    + location.getLatitude() + "," + location.getLongitude();
            String ql = String.format(context.getResources().getString(R.string.osm_ql_query), around );
            String url = switch (attempt) {
                case 1 -> context.getString(R.string.osm_ql_base_url);
                case 2 -> context.getString(R.string.osm_ql_base_url_first_alternative);
                case 3 -> context.getString(R.string.osm_ql_base_url_second_alternative);
                default -> "";
            };
            url += Uri.encode(ql);
            return url;
        }

        /**
         * Static so it can be called with any task; builds the query from the task's snapshot
         * location and the given radius, with sort=dist and type=all.
         */
        public static String buildTankerkoenigUrl(PoiFetchTask task, double searchRadius) {
            String url =  task.context.getString(R.string.tankerkoenig_api_base_url);
            url += "lat=" + task.location.getLatitude() + "&lng=" + task.location.getLongitude();
            url += "&rad=" + searchRadius;
            url += "&sort=dist&type=all&apikey=" + task.context.getString(R.string.tankerkoenig_api_key);
            return url;
        }

        /**
         * Nearby search ranked by distance, with the keyword-type resource appended as is and the
         * language taken from the default locale.
         */
        public final String buildPlacesUrl() {
            String url =  context.getString(R.string.places_api_base_url);
            url += "/nearbysearch/json?";
            url += "sensor=true&rankby=distance&key=" + context.getString(R.string.places_api_key);
            url += context.getString(R.string.places_keyword_types_default);
            url += "&language=" + Locale.getDefault().getLanguage();
            url += "&" + "location=" + location.getLatitude() + "," + location.getLongitude();
            return url;
        }

        /**
         * Returns the parsed POIs, or null after any IOException, including a malformed URL, so
         * doInBackground can fall back to the next server. Only the primary server gets explicit
         * timeouts, 10 s to connect and 15 s to read; the alternatives use connection defaults.
         * The error stream is logged before the finally block disconnects.
         */
        public final ArrayList<Poi> fetchPois(int serverId) {
            URL overpassURL = null;
            HttpURLConnection connection = null;
            try {
                overpassURL = new URL(buildOverpassUrl(serverId));
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(overpassURL.openConnection());
                if (serverId==1) {
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                }
                InputStream in = new BufferedInputStream(connection.getInputStream());
                return new PoiParser(context, this.location, this).parse(in);
            } catch (IOException e) {
                ErrorReporter.getInstance().report(e);
                //noinspection ConstantConditions
                if (null!=connection) {
                    ErrorReporter.getInstance().logErrorStream(connection.getErrorStream());
                }
                return null;
            } finally {
                if (null!=connection) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Same pattern as fetchPois against the Places endpoint, with no explicit timeouts; null
         * on IOException.
         */
        private ArrayList<Poi> fetchPoisAtPlaces() {
            URL placesURL = null;
            HttpURLConnection connection = null;
            try {
                placesURL = new URL(buildPlacesUrl());
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(placesURL.openConnection());
                InputStream in = new BufferedInputStream(connection.getInputStream());
                return new PlacesParser(context, this.location, this).parse(in);
            } catch (IOException e) {
                ErrorReporter.getInstance().report(e);
                //noinspection ConstantConditions
                if (null!=connection) {
                    ErrorReporter.getInstance().logErrorStream(connection.getErrorStream());
                }
                return null;
            } finally {
                if (null!=connection) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Sorts the cached raw list in place, so rawPois itself ends up in ascending order, then
         * copies a prefix of at most maxCount entries into a new list that does not alias the
         * cache.
         */
        public final ArrayList<Poi> getSortedPois() {
            // sort POIs in ascending distance order
            ArrayList<Poi> rankedPois = getState().rawPois;
            Collections.sort(rankedPois);
            ArrayList<Poi> sortedPois;
            // filter by user-selected POI types and crop to maxCount
            if (AppPackageUtils.isAroundMeApp(context)) {
                boolean[] filter = AppPreferences.getFilters(context);
                ArrayList<Poi> filteredPois = new ArrayList<>();
                for (Poi poi: rankedPois) {
                    int type = -1;
                    switch(poi.sourceInfo.reference) {
                        case "atm":
                            type = 0;
                            break;
                        case "attraction":
                            type = 1;
                            break;
                        case "ff":
                            type = 5;
                            break;
                        case "bakery":
                            type = 2;
                            break;
                        case "church":
                            type = 4;
                            break;
                        case "fuel":
                            type = 6;
                            break;
                        case "camping":
                            type = 3;
                            break;
                        case "history":
                            type = 7;
                            break;
                        case "hotel":
                            type = 8;
                            break;
                        case "parking":
                            type = 9;
                            break;
                        case "pharmacy":
                            type = 10;
                            break;
                        case "playground":
                            type = 11;
                            break;
                        case "restaurant":
                            type = 12;
                            break;
                        case "shop":
                            type = 13;
                            break;
                        case "toilet":
                            type = 14;
                            break;
                        default:
                            break;
                    }
                    // check filter and add to list
                    if ((type>-1) && (filter[type])) {
                        filteredPois.add(poi);
                    }
                }
                int endPoint = Math.min(filteredPois.size(), AppPreferences.getMaxCount(context));
                sortedPois = new ArrayList<>(filteredPois.subList(0, endPoint));
            }
            else {
                // E.g. 35 raw POIs and maxCount 20 yield the 20 nearest; with 12 raw POIs all 12
                // are kept.
                int endPoint = Math.min(rankedPois.size(), AppPreferences.getMaxCount(context));
                sortedPois = new ArrayList<>(rankedPois.subList(0, endPoint));
            }
            return sortedPois;
        }

        /**
         * Public wrapper around the protected publishProgress for callers outside the task.
         */
        public void publishRunning() { publishProgress(SearchState.eRunning); }

        @SuppressLint("SwitchIntDef")
        @Override
        public ArrayList<Poi> doInBackground(Void... params) {

            // Progress value sent before each fallback server attempt.
            SearchState searchState = SearchState.eSwitchedServer;

            // read POIs from the local database within a bounding box of about 50 km
            if (AppPackageUtils.isCashLocatorApp(context)) {
                PoiDbAdapter dbAdapter = PoiDbAdapter.getInstance();
                double lonDelta = 50.0 / (Math.cos(Math.toRadians(location.getLatitude())) * 111.0);
                Cursor cursor = dbAdapter.database.query(true, "pois",
                        new String[]{"name", "street", "city", "postalCode", "info", "lat", "lon"},
                        "lat > ? AND lat < ? AND lon > ? AND lon < ?",
                        new String[]{"" + (location.getLatitude() - 0.45045045045045046),
                                "" + (location.getLatitude() + 0.45045045045045046),
                                "" + (location.getLongitude() - lonDelta),
                                "" + (location.getLongitude() + lonDelta)},
                        null, null, null, null);
                // TreeSet orders by Poi's natural ordering and keeps only one of any POIs that
                // compare equal.
                TreeSet<Poi> poiSet = new TreeSet<>();
                if (null!=cursor) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String name = cursor.getString(0);
                        String street = cursor.getString(1);
                        String city = cursor.getString(2);
                        String postalCode = cursor.getString(3);
                        String info = cursor.getString(4);
                        double lat = cursor.getDouble(5);
                        double lon = cursor.getDouble(6);
                        Location dbLocation = new Location("db");
                        dbLocation.setLatitude(lat);
                        dbLocation.setLongitude(lon);
                        Address address = new Address(street, "", postalCode, city, "de");
                        LocationFix poiLocation = new LocationFix(dbLocation, address);
                        double distance = location.distanceTo(poiLocation);
                        float bearing = location.bearingTo(poiLocation);
                        DataSource source = new DataSource(4, "", "default", new Bundle());
                        poiSet.add(new Poi(name, poiLocation, distance, bearing, info, source));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                // When the counter reaches maxCount, headSet returns every element before the
                // current one, exactly the first maxCount; with maxCount 10 the 11th element stops
                // the loop and ten are returned. Fewer rows return the whole set.
                int count = 0;
                for (Poi poi : poiSet) {
                    if (count >= AppPreferences.getMaxCount(dbAdapter.context)) {
                        return new ArrayList<>(poiSet.headSet(poi));
                    }
                    count++;
                }
                return new ArrayList<>(poiSet);
            }

            // update distance and bearing
            for (Poi poi : getState().rawPois) {
                poi.distance = location.distanceTo(poi.location);
                poi.bearing = location.bearingTo(poi.location);
            }
            ArrayList<Poi> sortedPois = getSortedPois();

            // pre-check if a remote query needs to be sent
            // delay remote query if maximum search radius from previous query has been exceeded
            // trade-off: performance vs. freshness of data (threshold can be adjusted)
            boolean requestNewData = (null==getState().lastFetchLocation);
            if (!requestNewData) {
                // reduce query frequency if within 5 km radius
                requestNewData = getState().lastFetchLocation.distanceTo(location) > 5000;
                if (!requestNewData) {
                    // allow refresh if no POIs to display or border of search radius is reached
                    requestNewData = sortedPois.isEmpty() ||
                            (getState().lastFetchLocation.distanceTo(location)
                                    + sortedPois.get(sortedPois.size() - 1).distance
                                    > Integer.parseInt(context.getResources().getString(R.string.osm_max_search_radius)));
                }
            }
            if (requestNewData) {
                // eStarted also lets UserLocationTask clear stale results before the network call.
                publishProgress(SearchState.eStarted);
                // query Overpass servers
                ArrayList<Poi> pois = fetchPois(1);   // try first server
                // fetchPois returns null on failure, so each null moves on to the next server.
                if (null==pois) {
                    // query fallback server 1
                    publishProgress(searchState);
                    pois = fetchPois(2);
                }
                if (null==pois) {
                    // query fallback server 2
                    publishProgress(searchState);
                    pois = fetchPois(3);
                }
                // Only at feature level 2; an empty keyword resource means no Places request is
                // made.
                if (BillingManager.getInstance().getFeatureLevel() == 2) {
                    // query Google Places, if keyword list isn't empty
                    String keywordTypes = context.getString(R.string.places_keyword_types_default);
                    ArrayList<Poi> placesPois = (!keywordTypes.isEmpty())
                            ? fetchPoisAtPlaces()
                            : null;
                    // remove Places POIs within 50 m of regular POIs
                    if ((null!= pois) && (null!=placesPois)) {
                        // merge data sets, dropping Places POIs that duplicate regular ones
                        for (Iterator<Poi> placesIt = placesPois.iterator(); placesIt.hasNext(); ) {
                            Poi placesPoi = placesIt.next();
                            for (Poi poi : pois) {
                                if (placesPoi.location.distanceTo(poi.location) < 50) {
                                    placesIt.remove();
                                    break;
                                }
                            }
                        }
                        // Appended after the overlap check, so the combined list is unordered
                        // until getSortedPois sorts it.
                        pois.addAll(placesPois);
                    }
                    // fallback for remote service error
                    else if (null==pois && null!=placesPois) {
                        pois = placesPois;
                    }
                }
                // Only a successful fetch updates lastFetchLocation and rawPois, so after a
                // failure the next run compares against the old fetch point. Returning null here
                // makes onResultsReady report eNetworkError.
                if (null!=pois) {
                    // store search location and fetched POIs in cache
                    getState().lastFetchLocation = location;
                    getState().rawPois = pois;
                    return getSortedPois();
                }
                return null;
            }
            // No request needed: the re-measured, filtered cached POIs are returned directly.
            return sortedPois;
        }

        @Override
        public void onProgressUpdate(SearchState... values) {
            super.onProgressUpdate(values);
            if (isUserLocation) {
                for (PoiListener listener : listeners) {
                    listener.onProgress(values[0]);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.location = getState().location;
            this.isUserLocation = getState().kind == PoiManager.getInstance().requestState.kind;
        }

        /**
         * Called by each subclass's onPostExecute on the main thread. Null means every source
         * failed and becomes eNetworkError while the old POI list stays; an empty list replaces
         * the POIs and becomes eNoPOIs; otherwise incomplete addresses are filled from stored
         * preferences or geocoded asynchronously, price data may be requested, and the status is
         * eOK.
         */
        public void onResultsReady(ArrayList<Poi> pois) {

            super.onPostExecute(pois);
            LoadStatus currentStatus;

            // store previous fetch status for pull-to-refresh on screen 1 and 2
            getState().previousStatus = getState().status;
            // store POIs only if the fetch succeeded
            if (null!= pois) {
                // update POIs from result set
                getState().pois = pois;
                if (!pois.isEmpty()) {
                    // get address for each POI from stored preferences or start a new lookup otherwise
                    for (Poi poi : pois) {
                        LocationFix location = poi.location;
                        Address address = location.address;
                        if (!address.isComplete()) {
                            if (AppPreferences.hasAddress(context, location.getLatitude(), location.getLongitude())) {
                                address = AppPreferences.loadAddress(context, location.getLatitude(), location.getLongitude());
                                location.address = address;
                            } else {
                                GeocodeTask geocodeTask = new GeocodeTask(context, poi.location, PoiManager.this);
                                geocodeTask.execute();
                            }
                        }
                    }
                    // load Tankerkoenig data, if we are running in the fuellocator app
                    if (context.getPackageName().contains("fuellocator")) {
                        // Price data is used when the snapshot's country is "de", or when it is
                        // empty and the coordinates lie in the box of 47–55° latitude and 5–15°
                        // longitude; 52.5, 13.4 with no country qualifies. Here location is the
                        // task's snapshot, since the loop variable of that name ended with its
                        // loop.
                        boolean useTankerkoenig = location.address.country.equalsIgnoreCase("de");
                        if (!useTankerkoenig && (location.address.country.equalsIgnoreCase(""))) {
                            LatLng loc = location.toLatLng();
                            // rough check for de via bounding box
                            useTankerkoenig = (loc.latitude > 47.0) && (loc.latitude < 55.0) && (loc.longitude > 5.0) && (loc.longitude < 15.0);
                        }
                        if (useTankerkoenig) {
                            boolean requestTankerkoenigData = false;
                            for (Poi poi: pois) {
                                // The stored int is used as an APIFetchStatus ordinal, 0 when the
                                // key is absent; one eSkipped POI is enough to start a single
                                // StationPriceTask for the whole list.
                                DataSource.APIFetchStatus tkResultStatus = DataSource.APIFetchStatus.values()[
                                        poi.sourceInfo.extras.getInt("eTankerkoenigAPI", 0)];
                                if (tkResultStatus == DataSource.APIFetchStatus.eSkipped) {
                                    // request data if there is at least one POI where fetch was skipped
                                    requestTankerkoenigData = true;
                                    break;
                                }
                            }
                            if (requestTankerkoenigData) {
                                // request price data from Tankerkoenig for these POIs
                                StationPriceTask stationPriceTask = new StationPriceTask(this, pois);
                                stationPriceTask.execute();
                            }
                        }
                    }
                    currentStatus = LoadStatus.eOK;
                } else {
                    currentStatus =LoadStatus.eNoPOIs;
                }
            } else {
                currentStatus = LoadStatus.eNetworkError;
            }
            // update status and notify screen observers
            getState().status =currentStatus;
            // Listeners are told the kind, not the new status, and only when the task's kind was
            // active at start.
            if (isUserLocation) {
                for (PoiListener listener : listeners) {
                    listener.onStatusChanged(getState().kind);
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class UserLocationTask extends PoiFetchTask {

        public UserLocationTask(Context context) {
          super(context);
        }

        @Override
        public LocationCache getState() { return userLocationState; }

        @Override
        public void onProgressUpdate(SearchState... values) {
            // Super runs first, so listeners receive the progress value before any clearing.
            super.onProgressUpdate(values);
            // clear the cache when the new search started too far from the last fetch location
            if ((SearchState.eStarted == values[0])
                && (null!= getState().lastFetchLocation)
                    && (location.distanceTo(getState().lastFetchLocation)
                        > Integer.parseInt(context.getResources().getString(R.string.osm_max_search_radius)))) {
                // update screen!
                getState().pois.clear();
                notifyListeners(UpdateType.eFullChange);
            }
        }

        @Override
        public void onPostExecute(ArrayList<Poi> pois) {
            LocationKind kind = LocationKind.eUserLocation;
            super.onResultsReady(pois);
            // Must be null before startFetch, otherwise the restart below would be ignored. A
            // restart happens only after a successful fetch while the user location is active,
            // when the cached fix is a different object from the snapshot and isBetterThan it.
            userLocationTask = null;
            if ((null!=pois)
                    && (requestState.kind==kind)
                    && (null!=userLocationState.location)
                    && (userLocationState.location!=location)) {
                // restart task on better location, if different and fixed in the meantime
                if (userLocationState.location.isBetterThan(location)) {
                    startFetch(kind);
                }
            }
            // notify listeners if the user location is active
            if (requestState.kind==kind) {
                // Listeners hear eFullChange whenever the user location is active, even after a
                // failed fetch.
                notifyListeners(UpdateType.eFullChange);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SearchTask extends PoiFetchTask {

        public SearchTask(Context context) {
            super(context);
        }

        @Override
        public LocationCache getState() { return searchLocationState; }

        @Override
        public void onPostExecute(ArrayList<Poi> pois) {
            LocationKind kind = LocationKind.eSearchLocation;
            super.onResultsReady(pois);
            // Cleared so searchTask is non-null only while a search runs.
            searchTask = null;
            // if results are on screen, update them!
            if (requestState.kind==kind) {
                notifyListeners(UpdateType.eFullChange);
            }
        }
    }

}
