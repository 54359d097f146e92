// Stand-in for Google Maps' BitmapDescriptor (a marker image), for running the app in Robolectric.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
