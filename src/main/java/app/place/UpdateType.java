package app.place;

/**
 * How much of a location changed.
 */
public enum UpdateType {
    // Completely changed
    eFullChange,
    // Only details changed
    eDetailsChange
}
