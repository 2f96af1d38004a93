// Stand-in for the Google Maps OnMapReadyCallback: told once the map exists.
package l4;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
