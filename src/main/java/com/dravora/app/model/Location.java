package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point on the map. The default (0, 0) stands for "no location": isEmpty is true for it, and it
 * is what the settings hold until a location is chosen.
 */
public class Location implements Serializable {

    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("longitude")
    private double longitude;

    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * For coordinates read back from preferences, which stores them as floats.
     */
    public Location(float latitude, float longitude) {
        this((double) latitude, (double) longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isEmpty() {
        return latitude == 0 && longitude == 0;
    }
}
