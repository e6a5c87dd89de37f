// Stand-in for the AMap map SDK (not served here): a polyline; nothing is kept or drawn.
package com.amap.api.maps.model;

public class Polyline {

    public Polyline(PolylineOptions options) {
    }
}
