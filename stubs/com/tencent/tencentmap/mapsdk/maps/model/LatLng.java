// Stand-in for the Tencent map SDK (not served here): a point in degrees.
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLng{" + latitude + "," + longitude + "}";
    }
}
