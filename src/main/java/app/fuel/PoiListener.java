/*
 * Callbacks PoiManager uses to report data changes, load status, search progress and compass
 * azimuth to observers.
 */
package app.fuel;

import app.place.LocationKind;
import app.place.SearchState;
import app.place.UpdateType;

public interface PoiListener {
    void onChange(UpdateType updateType);
    void onStatusChanged(LocationKind what);
    void onProgress(SearchState searchState);
    void onOrientationChanged(float orientation);
}
