// Stand-in for Google Maps' BitmapDescriptorFactory, for running the app in Robolectric. The plain
// map view draws no marker images, so the hue is not used.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_ROSE = 330.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
