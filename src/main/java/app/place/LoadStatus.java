package app.place;

/**
 * Result of a POI load.
 */
public enum LoadStatus {
    // Unknown status
    eUnknown,
    // Data loaded successfully and at least one POI found
    eOK,
    // Data loaded successfully, but no POI found
    eNoPOIs,
    // Error loading POIs
    eNetworkError
}
