// Stand-in for the AMap map SDK (not served here): makes marker icons from resource ids.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // The id is ignored and no bitmap is decoded, unlike the SDK.
        return new BitmapDescriptor();
    }
}
