/*
 * Lists the kinds of location a LocationKey can name: the user's or a search's.
 */
package app.place;

public enum LocationKind {
    eUserLocation,
    eSearchLocation
}
