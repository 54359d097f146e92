// Stand-in for Google Maps' OnMapReadyCallback, for running the app in Robolectric.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
