// Stand-in for the AMap map SDK (not served here): what a polyline is made from, taken but not kept.
package com.amap.api.maps.model;

public class PolylineOptions {

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
