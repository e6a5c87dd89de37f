// Stand-in for the AMap map SDK (not served here): a marker icon; nothing is drawn.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
