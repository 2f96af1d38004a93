// Stand-in for the map SDK's location source: the map activates it with the listener (a
// RemoteServiceProxy) that the source feeds with new locations, and deactivates it.
package app.remote;

public interface ServiceCallback {
    /** The map's location listener as the source receives it. */
    interface ResultCallback {
    }

    void activate(ResultCallback callback);

    void deactivate();
}
