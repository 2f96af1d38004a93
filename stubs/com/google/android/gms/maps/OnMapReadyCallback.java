// Stand-in for the Google Maps OnMapReadyCallback: told once the map exists.
package com.google.android.gms.maps;


public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
