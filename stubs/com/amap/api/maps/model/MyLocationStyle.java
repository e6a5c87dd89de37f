// Stand-in for the AMap map SDK (not served here): how the map shows and follows its own position.
package com.amap.api.maps.model;

/**
 * Types 0 (show) and 1 (locate) take one fix; 1 and higher also move the camera to it. Higher
 * types keep locating. The default, as in the SDK, is 4 (follow, continuous).
 */
public class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATE = 1;

    /** Keys of the extras bundle of a my-location fix. */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_INFO = "errorInfo";
    public static final String LOCATION_TYPE = "locationType";

    private int myLocationType = 4;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
