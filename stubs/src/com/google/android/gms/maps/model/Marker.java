// Stand-in for Google Maps' Marker, for running the app in Robolectric.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
