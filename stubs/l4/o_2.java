// Stand-in for the Google Maps wrapper of the app's info-window click listener. The stand-in map
// shows no info windows, so the listener is never called.
package l4;

public final class o_2 {
    public o_2(GoogleMap.a_2 listener) {
    }
}
