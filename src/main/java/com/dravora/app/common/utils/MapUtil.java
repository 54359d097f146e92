package com.dravora.app.common.utils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public final class MapUtil {

    private MapUtil() {
    }

    /**
     * The marker every map of the app uses: the default pin in the brand's rose hue.
     */
    public static BitmapDescriptor getMapMarkerIcon() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE);
    }
}
