package app.geocode;

import app.place.UpdateType;

/**
 * Told when a background lookup has changed the details of a location.
 */
public interface TaskListener {
    void notifyListeners(UpdateType updateType);
}
