package app.cache;

import java.util.ArrayList;

import app.place.LoadStatus;
import app.place.LocationFix;
import app.place.LocationKind;
import app.place.Poi;

/**
 * What PoiManager keeps for one kind of location: the location, its POIs and the fetch status.
 */
public class LocationCache {
    public final LocationKind kind;
    public LocationFix location;
    // POIs shown for the location: sorted, filtered and cut to the max count
    public ArrayList<Poi> pois = new ArrayList<>();
    // All POIs of the last successful fetch
    public ArrayList<Poi> rawPois = new ArrayList<>();
    /**
     * Both statuses start as eUnknown until the first fetch changes them.
     */
    public LoadStatus status = LoadStatus.eUnknown;
    public LoadStatus previousStatus = LoadStatus.eUnknown;
    // Location of the last successful fetch; null forces a new query
    public LocationFix lastFetchLocation;

    /**
     * Only the kind is fixed; every other field is replaced as fetches run.
     */
    public LocationCache(LocationKind kind) {
        this.kind = kind;
    }
}
